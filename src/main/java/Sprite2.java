public class Sprite2 {
	public Sprite2() {
	}
	public int height,width;
	public int positionX,positionY;
	AnimSprite image;

	/**
	 * A plain sprite crashes the player on touch; subclasses override this.
	 */
	public boolean onTouch() {
		JumpController.onCrash();
		return false;
	}

	public void paint(){

		// Positions are world coordinates; the camera position is subtracted to draw.
		image.draw( positionX-Game.cameraX, positionY-Game.cameraY);

	}

	public Rect getBounds() {
		return new Rect(positionX,positionY,positionX+width,positionY+height);
	}
	/**
	 * Visibility is checked horizontally only.
	 */
	public boolean isVisible() {
		return  
		(positionX+width>Game.cameraX&&positionX<(Game.cameraX+Game.screenWidth));

	}

	public boolean move() { //returns true if object is to be expunged 
		return false;

	}

}
