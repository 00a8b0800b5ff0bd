/**
 * Collectible that counts itself into Stage.levelTotal when built; when touched it adds coinValue
 * to the score, increments Stage.levelCoins and plays an effect.
 */
public class Coin extends Sprite2 {
	public Coin() {
		width=coinTemplate.frameWidth;
		height=coinTemplate.frameHeight;
		image=new AnimSprite(coinTemplate);
		image.frameDelay=3;
		Stage.levelTotal++;
	}
	public static int coinValue;
	public static AnimSprite coinTemplate;
	public static int bobAmount; //for coins, boosts and hearts
	public int lastFrame;
	public boolean onTouch() {
		JumpController.score+=coinValue;
		Stage.manState=5;
		Stage.nextManTime=150+System.currentTimeMillis();
		Stage.levelCoins++;
Game.playEffect(3);
return true;
	}
	public void paint() {
		super.paint();
		// Moves positionY by bobAmount only when the animation has advanced a frame, not on every
		// paint.
		if (lastFrame!=image.frameIndex) {
			positionY+=bobAmount;
			lastFrame=image.frameIndex;
		}
	}
}
