/**
 * Collectible that refills boost energy when touched and, like Coin, shifts its y by
 * Coin.bobAmount each time its animation frame changes.
 */
public class Boost extends Sprite2 {
	public Boost() {
		width=boostTemplate.frameWidth;
		height=boostTemplate.frameHeight;
		image=new AnimSprite(boostTemplate);
		image.frameDelay=3;
	}
	public static AnimSprite boostTemplate;
	 
	public int lastFrame;
	public boolean onTouch() {
		// Adds a quarter of MAX_ENERGY: (50<<16)>>2 is 819200, and the cap below keeps the total
		// at most 3276800.
		JumpController.energy+=(JumpController.MAX_ENERGY>>2);
		Stage.manState=5;
		Stage.nextManTime=150+System.currentTimeMillis();
		
		if (JumpController.energy>JumpController.MAX_ENERGY)
			JumpController.energy=JumpController.MAX_ENERGY;
		
		Game.playEffect(3);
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
