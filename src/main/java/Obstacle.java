/**
 * Hazard that scrolls left by SPEED_FACTOR and carries a target marker. Once it passes anchorX,
 * set to mid-screen and then turned into a world x, it drops the marker, which falls by
 * SPEED_FACTOR each tick and crashes the player on contact; a hit moves the marker to y 330. It
 * stays visible and alive until the body has left the screen's left side and the marker has fallen
 * below Stage.worldHeight.
 */
public class Obstacle extends Sprite2 {
	
	public static AnimSprite template;
	
	public static AnimSprite targetImage;
	public static final int SPEED_FACTOR=2;
	public int offsetX;
	public boolean armed=true;
	public int anchorX,anchorY;
	 
	
	public Obstacle() {
		width=template.frameWidth;
		height=template.frameHeight;
		image=new AnimSprite(template);
		anchorX=Game.screenWidth>>1;
		
	}
	
	public boolean onTouch() {
		return false;
		
	}
	
	public void paint() {
		
		super.paint();
		if (armed) {
			targetImage.draw(positionX+16-Game.cameraX, positionY+19-Game.cameraY);
		}
		else {
			targetImage.draw(anchorX-Game.cameraX, anchorY-Game.cameraY);
		}
	}

	public boolean isVisible() {
		return (positionX<Game.cameraX+Game.screenWidth
				&&(positionX+width>Game.cameraX||(anchorY<Stage.worldHeight))
				);
	}
	
	public boolean move() {
		
		positionX-=SPEED_FACTOR;
		if (armed) {
			if (positionX+9<anchorX+Game.cameraX) {
				armed=false;anchorY=positionY+20;
				anchorX+=Game.cameraX;
				Game.playEffect(8);
			}
		}
		
		if (!armed) {
			anchorY+=SPEED_FACTOR;
			Rect a=JumpController.getPlayerBounds();
			Rect b=new Rect(anchorX,anchorY,anchorX+4,anchorY+4);
			if (Rect.intersects(a,b)){
				anchorY=330;
				Game.playEffect(9);
				JumpController.onCrash();
			}
		}
		
		if ((positionX+width<Game.cameraX)&&(anchorY>Stage.worldHeight))
			return true;
		return false;
	}

}
