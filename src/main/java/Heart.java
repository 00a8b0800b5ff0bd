/**
 * Collectible that, on touch, adds a life up to a cap of 3, sets man state 3 for 1000 ms and plays
 * effect 7; it bobs like Coin.
 */
public class Heart extends Sprite2 {
	public Heart() {
		width=heartTemplate.frameWidth;
		height=heartTemplate.frameHeight;
		image=new AnimSprite(heartTemplate);
		image.frameDelay=3;
	}
	public static AnimSprite heartTemplate;
	 
	public int lastFrame;
	public boolean onTouch() {
		Stage.manState=3;
		Stage.nextManTime=1000+System.currentTimeMillis();
		if (JumpController.livesLeft<3)
			JumpController.livesLeft++;
		Game.playEffect(7); 
		return true;
	}
	public void paint() {
		super.paint();
		if (lastFrame!=image.frameIndex) {
			positionY+=Coin.bobAmount;
			lastFrame=image.frameIndex;
		}
	}
}
