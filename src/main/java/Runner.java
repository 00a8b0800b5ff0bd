/**
 * Hazard that cycles through 50 move() ticks. For frames 0–19 it draws a cloud; for 20–29 it
 * alternates cloud and stand image on even and odd frames; for 30–49 it draws the cloud with two
 * leg images below it, legSpacing apart from baseHeight. A touch before frame 30 lowers the
 * player's vertical speed by 12<<11 unless cooldown is running; from frame 30 on it calls onCrash,
 * playing effect 6 only if the player is not already crashed. getBounds follows the same switch,
 * covering the whole sprite early and only the legs later.
 */
public class Runner extends Sprite2 {
	public int frame;
	public Runner() {
		legSpacing=legImage.frameHeight;
		width=standImage.frameWidth;
		height=standImage.frameHeight;
		image=new AnimSprite(legImage);

		centerOffsetX=((width-bodyWidth)>>1);
		baseHeight=height;

	}
	public static int centerOffsetX;
	public static int baseHeight;
	public int legSpacing;
	public static AnimSprite legImage;
	public static AnimSprite standImage;
	public int bodyWidth=legImage.frameWidth;

	public boolean onTouch() {
		if (frame<30) {
			if (JumpController.cooldown==0) {
				JumpController.verticalSpeed-=(12<<11);
			}
		}
		else {
			if (!JumpController.crashed) {
			Game.playEffect(6);
			JumpController.onCrash();
			}
			else  {
				JumpController.onCrash();
			}
		}
		return false;
	}
	public void paint(){

		if (frame<20) {
			Cloud.cloudTemplate.draw( positionX-Game.cameraX, positionY-Game.cameraY);
		}

		else {

			if (frame<30) {	
				//blink between body and stand image
				if ((frame-((frame>>1)<<1)==0)) {
					Cloud.cloudTemplate.draw( positionX-Game.cameraX, positionY-Game.cameraY);
				}
				else {
					standImage.draw( positionX-Game.cameraX, positionY-Game.cameraY);
				}
			}
			else {
				Cloud.cloudTemplate.draw( positionX-Game.cameraX, positionY-Game.cameraY);	

				for (int q=0;q<2;q++) {
					legImage.draw( positionX+centerOffsetX-Game.cameraX, positionY+baseHeight+legSpacing*q -Game.cameraY);	
				}
			}
		}
	}


	public Rect getBounds() {
		if (frame<30) {	return new Rect(positionX,positionY,positionX+width,positionY+height);
		}
		else {
			return new Rect(positionX+centerOffsetX,
					positionY+baseHeight,
					positionX+centerOffsetX+bodyWidth,
					positionY+baseHeight+legSpacing*2);
		}
	}
	public boolean move() {
		frame++;
		if (frame==50) frame=0;
		return false;
	}


}
