public class Gate extends Sprite2 {
	 
	public static AnimSprite finishImage;
	public Gate() {
		width=gateTemplate.frameWidth;
		height=gateTemplate.frameHeight;
		image=new AnimSprite(gateTemplate);
		image.frameDelay=4;
		image.animated=false;
		// Starts as the finish-line marker, frozen on its last frame and drawn at the right screen
		// edge.
		image.frameIndex=image.frameCount-1;
		atFinishLine=true; 
	}
	public static int scrollSpeed=3;
	public boolean onTouch() {
		// Only a normal gate crashes the player.
		if (!atFinishLine) {
			Game.playEffect(5);
			JumpController.onCrash();
		}
		return false;
	}

	public boolean atFinishLine;
	
	public void paint() {
		if (atFinishLine) {
			finishImage.draw( Game.screenWidth-finishImage.frameWidth, positionY-Game.cameraY);
		}
		else super.paint();
	}
	
	
	public static AnimSprite gateTemplate;
	public boolean move() {
		if (atFinishLine) {
			// Within 20 pixels of the right edge it becomes a normal gate placed at that edge;
			// frameCount drops by one so the animation skips the last frame.
			if ( positionX<Game.cameraX+Game.screenWidth-20) {
				positionX=Game.cameraX+Game.screenWidth;
				image.animated=true;
				image.frameIndex=0;
				image.frameCount--;
				atFinishLine=false;
			}
			return false;
		}
		
		positionX-=scrollSpeed;
		if (positionX+width<Game.cameraX)
			return true;
		return false;
	}
}
