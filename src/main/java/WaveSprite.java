/**
 * Sprite that advances one step every 3 move() ticks through a 7-step path, adding deltaXTable and
 * deltaYTable offsets and advancing its frame on steps 2–4; wrapping to step 0 resets the frame.
 * Each full cycle moves it by -36 in x and 0 in y, and it is removed once its right edge passes
 * the camera's left edge.
 */
public class WaveSprite extends Sprite2 {
	
	public WaveSprite() {
		width=waveTemplate.frameWidth;
		height=waveTemplate.frameHeight;
		image=new AnimSprite(waveTemplate);
		image.animated=false;
	}
	public static AnimSprite waveTemplate;
	public int stepIndex,tickCounter;
	public static final int TICKS_PER_STEP=3,STEP_COUNT=7;
	
	public static int[]deltaXTable={0,0,-8,-10,-10,-8,0};
	public static int[]deltaYTable={0,-12,-10,-8,8,10,12};
	public boolean move() {
		tickCounter++;
		if (tickCounter==TICKS_PER_STEP) {
			tickCounter=0;
			stepIndex++;
			if (stepIndex==STEP_COUNT) {stepIndex=0;image.frameIndex=0;}
			positionX+=deltaXTable[stepIndex];
			positionY+=deltaYTable[stepIndex];
			if (stepIndex>1 && stepIndex<5) {
				image.frameIndex++;
			}
		}
		
		if (positionX+width<Game.cameraX)
			return true;
		return false;
	}

}
