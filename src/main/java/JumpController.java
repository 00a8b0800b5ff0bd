public class JumpController {

	public static final int CELL_SIZE=3;

	public static int energy; //boost fuel
	public static int cooldown;
	/**
	 * Index 0 is never applied: update() increments jumpIndex before reading, so a full jump moves
	 * up to 4+6+8+6+6+2+2+2+0 = 36 pixels over nine frames.
	 */
	public static int[] jumpSteps={2,4,6,8,6,6,2,2,2,0}; //horizontal step in jump
	public static int jumpIndex=-1; //-1 - no jump, else index in jumpSteps
	public static int[]  jumpTier={0,0,1,1,1,1,2,2,2,2};
	public static boolean crashed; //player drops when crashed
	public static int livesLeft; //number of lives
	public static final int DIRECTION_RIGHT=1,DIRECTION_NONE=0,DIRECTION_LEFT=2;

	/**
	 * 50 units in 16.16 fixed point, i.e. 3276800.
	 */
	public static final int MAX_ENERGY= 50<<16;

	public static int direction;
	public static int score;
	public static int verticalSpeed;
	/**
	 * * binds before <<, so this is (2*3)<<10 = 6144 per update.
	 */
	public static final int DECAY_STEP=2*CELL_SIZE<<10; //vertical speed lost at each step
	public static final int ENERGY_STEP=8192;
	public static int shownEnergy;
	public static boolean jumping;
	public static AnimSprite activeState,
	fallState,
	jumpUpState, //animation to display while boosting
	runRightState,
	runLeftState;
	public static boolean idlePose;

	public static boolean sfxPending;

	public static int jumpWidth,jumpHeight;
	public static int offsetX, //pixel offset from left
	offsetY; //16.16 fixed-point offset from top

	public static void draw() {

		// During cooldown every third frame is skipped, so the player blinks.
		if (cooldown>0) {
			if (cooldown%3==0)
				return;
		}

		// Converted to screen pixels by dropping the 16-bit fraction and subtracting the vertical
		// scroll.
		int y=(offsetY>>16)-Game.cameraY;
		int x=offsetX;
		if (crashed) {
			fallState.draw(x,y);
			return;
		}

		// idlePose shows the boost animation frozen on its first frame as the idle pose.
		if (idlePose) {
			jumpUpState.frameIndex=0;
			jumpUpState.draw(x,y);
		}
		else 
			activeState.draw(x,y);	

	}

	public static Rect getPlayerBounds() {
		// World-space box inset by 3 pixels on each side, so a hit needs a few pixels of overlap.
		return new Rect(Game.cameraX+offsetX+3,(offsetY>>16)+3,
				Game.cameraX+offsetX+jumpWidth-3,
				(offsetY>>16)+jumpHeight-3);
	}

	public static void initStates() {
		jumpUpState=new AnimSprite("up",5);
		runRightState=new AnimSprite("r",6);
		runLeftState=new AnimSprite("l",6);
		fallState=new AnimSprite("fall",2);

		runLeftState.frameDelay=runRightState.frameDelay=3;
		idlePose=true;
		reset();
		jumpWidth=jumpUpState.frameWidth;
		jumpHeight=jumpUpState.frameHeight;
	}

	public static void onCrash() {
		// Hits are ignored during cooldown and while landing; sound and man state change only on
		// the first crash, while later calls repeat the vibration and key clearing.
		if (cooldown==0 && !Stage.landing) {

			if (!crashed) {

				sfxPending=true;
				Game.playEffect(4);
				Stage.manState=2;
				Stage.nextManTime=-1;
			}


			crashed=true;
			Game.vibrate(100);
			Game.pendingKey=-1;
			Game.pressedKey=-1;
		}
	}

	public static void update() {

	 
		if (cooldown>0)cooldown--;

		// While landing the player walks to the arrow, first horizontally and then down, before
		// the level finishes.
		if (Stage.landing && !crashed) {
			if (offsetX<Stage.arrowX) {
				offsetX+=2;
			}
			else  {
				if ( offsetY<Stage.arrowY-8) {
					offsetY+=2<<16;
				}
				else {
					Stage. finishLevel();
				}
			}
			return;
		}

		if (crashed) {
			if (sfxPending) {
				Game.playEffect(4);
			}
			offsetY+=6<<16;
		}
		else {

			if (Game.upHeld && energy>ENERGY_STEP) {
				if (jumpIndex==-1) { //if just started boosting
					activeState=jumpUpState;idlePose=false;
				}

				// Below 64<<10 speed, each frame gains and spends a doubled step of 16384.
				int rs=0; //rate of boost gain
				if (verticalSpeed<64<<10) { 
					rs=1; //below lower threshold - increase fast
				}
				else if (verticalSpeed>128<<10) {
					rs=-1; //above upper threshold
				}
				verticalSpeed+=ENERGY_STEP<<(rs);	
				energy-=ENERGY_STEP<<(rs);

			}

			else if (jumpIndex==-1) idlePose=true;

			// Gravity stops once speed reaches -96<<10 or below.
			if (verticalSpeed>-96<<10)
				verticalSpeed-=DECAY_STEP;

			//update vertical position
			if ((offsetY-(verticalSpeed<<1))>0) {
				offsetY-=verticalSpeed<<1;
			}
			else {
				offsetY=0;
				verticalSpeed=0;
			}

			
		} 

		
		// RIGHT lowers offsetX and requires it to stay above the step; LEFT raises it only while
		// the sprite stays inside screenWidth.
		if(jumpIndex!=-1) { //in jump
//horizontal change	
			jumpIndex++;	if(jumpIndex>=jumpSteps.length) {
				jumpIndex=-1; //end of jump
				idlePose=true;
			}
			else if (direction==DIRECTION_RIGHT && offsetX>jumpSteps[jumpIndex]) //check if can jump
				offsetX-=jumpSteps[jumpIndex]; //update offsetX

			else if (direction==DIRECTION_LEFT && (offsetX+jumpWidth+jumpSteps[jumpIndex])<=Game.screenWidth) //check if can jump
				offsetX+=jumpSteps[jumpIndex];
		}

		int request=0; 
		{	
			if (jumpIndex==-1) {
				// Game.leftHeld and Game.rightHeld are set in GameView; a new jump starts only after the
				// previous one ends.
				if (Game.leftHeld) request=DIRECTION_RIGHT;
				else if (Game.rightHeld) request=DIRECTION_LEFT;
				if (request!=0) {
//initiate jump if a direction key is pressed
					if (request==DIRECTION_RIGHT)activeState=runRightState;
					else activeState=runLeftState;  
					idlePose=false;
					direction=request;
					jumpIndex=0;
				}
			}
		}

		// Dropping past 290 pixels costs a life; respawn is at 640<<10, pixel 10, with energy
		// raised to at least 30 units (1920<<10).
		if ((offsetY>>16)+(jumpWidth>>1)>290) {
			Game.vibrate(100);
			if (livesLeft>0) {
				livesLeft--;
				offsetY=640<<10;
				verticalSpeed=0;
				if (energy<1920<<10) {energy=1920<<10;}
				shownEnergy=0;
				cooldown=50;
				crashed=false;
				sfxPending=false;

				idlePose=true;
				Stage.manState=1;
				Stage.nextManTime=-1;
			}
			else {
				Stage.skipFrame=true;
				Game.graphics.setColor(0xFFFFFF);
				Game.graphics.fillRect(0,0,Game.screenWidth, Game.screenHeight);
//Register high score
				int ind;
				// With no lives left, insertScore may block on name entry before the high-score
				// screen appears.
				ind=HighScores.insertScore(score);
				if (ind!=-1)
					Game.scrollOffset=ind;
				else
					Game.scrollOffset=0;
				Game.selectedIndex=1;Game.needsRedraw=true;Game.state=Game.STATE_HALL_OF_FAME;
				Stage.skipFrame=true;
			}
		}

	}

	public static void reset() {
		// Fifty frames of cooldown make onCrash ignore hits after a reset.
		cooldown=50;
		crashed=false;
		jumpIndex=-1;
		idlePose=true;
		verticalSpeed=0;
		energy=1920<<10;
		shownEnergy=0;
		offsetX=10;
		offsetY=640<<10;
		Stage.manState=1;
		Stage.handState=2; 
		Stage.nextManTime=-1;

	}

}
