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

		// Positions are world coordinates; the shared counters are subtracted to draw.
		image.draw( positionX-Game.sharedCounterA, positionY-Game.sharedCounterB);

	}

	public Rect getBounds() {
		return new Rect(positionX,positionY,positionX+width,positionY+height);
	}
	/**
	 * Visibility is checked horizontally only.
	 */
	public boolean isVisible() {
		return  
		(positionX+width>Game.sharedCounterA&&positionX<(Game.sharedCounterA+Game.screenWidth));

	}

	public boolean move() { //returns true if object is to be expunged 
		return false;

	}

}
