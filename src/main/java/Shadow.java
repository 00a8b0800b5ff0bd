/**
 * Sprite that draws the shared cloud template with its own shadow animation beneath it, offset by
 * the cloud's frame height, and collides only through that shadow area; a touch outside cooldown
 * pushes the player down one pixel, since offsetY is 16.16 fixed point.
 */
public class Shadow extends Sprite2 {
	public Shadow() {
		// image is Cloud.cloudTemplate itself, so its animation state is shared.
		image=Cloud.cloudTemplate;
		shadowImage=new AnimSprite(shadowTemplate);
		shadowImage.frameDelay=1;
		width=shadowTemplate.frameWidth;
		height=shadowTemplate.frameHeight;
		yOffset=image.frameHeight;
	}
	public static AnimSprite shadowTemplate;
	public AnimSprite shadowImage;
	public int yOffset;

	public boolean onTouch() {
if (JumpController.cooldown==0) {
		JumpController.offsetY+=1<<16;
return false;	 
}
return false;
	}

	public void paint(){
		super.paint();
		shadowImage.draw(positionX-Game.cameraX, positionY+yOffset-Game.cameraY);
	}


	public Rect getBounds() {
		return new Rect(positionX,positionY+yOffset,positionX+width,positionY+yOffset+height);
	}



}
