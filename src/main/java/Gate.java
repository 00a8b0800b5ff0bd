/**
 * Hazard that, while approaching, draws only a marker at the right screen edge and ignores
 * touches. When the camera brings it within 20 pixels of that edge, move() places it at the edge,
 * restarts its animation one frame shorter and scrolls it left by scrollSpeed.
 */
public class Gate extends Sprite2 {
	 
	public static AnimSprite markerImage;
	public Gate() {
		width=gateTemplate.frameWidth;
		height=gateTemplate.frameHeight;
		image=new AnimSprite(gateTemplate);
		image.frameDelay=4;
		image.animated=false;
		// Starts approaching, frozen on its last frame, while its marker is drawn at the right
		// screen edge.
		image.frameIndex=image.frameCount-1;
		approaching=true; 
	}
	public static int scrollSpeed=3;
	public boolean onTouch() {
		if (!approaching) {
			Game.playEffect(5);
			JumpController.onCrash();
		}
		return false;
	}

	public boolean approaching;
	
	public void paint() {
		if (approaching) {
			markerImage.draw( Game.screenWidth-markerImage.frameWidth, positionY-Game.cameraY);
		}
		else super.paint();
	}
	
	
	public static AnimSprite gateTemplate;
	public boolean move() {
		if (approaching) {
			if ( positionX<Game.cameraX+Game.screenWidth-20) {
				positionX=Game.cameraX+Game.screenWidth;
				image.animated=true;
				image.frameIndex=0;
				image.frameCount--;
				approaching=false;
			}
			return false;
		}
		
		positionX-=scrollSpeed;
		// Returns true once its right edge passes the camera's left edge.
		if (positionX+width<Game.cameraX)
			return true;
		return false;
	}
}
