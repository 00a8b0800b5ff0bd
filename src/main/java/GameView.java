/*
 * Full-screen canvas that hands its Graphics to Game.graphics and turns key events into shared
 * Game fields: pressedKey holds the game action, pendingKey the raw key code, and upHeld, leftHeld
 * and rightHeld track held directions for other code to read.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * This class extends GameCanvas, which is a special,
 * more efficient extension of Canvas.
 */
public class GameView extends GameCanvas {
    public GameView() {
	super(false);
	this.setFullScreenMode(true);
	Game.graphics = getGraphics();
    }
    public static int keyCount;

    public static int provColor=0;
    protected void keyPressed(int keyCode) {

	if (keyCode==Game.KEY_BACK || keyCode==Game.KEY_MENU) {
	    //soft keys act as FIRE
	    Game.pressedKey=Canvas.FIRE;
	}
	else {
	    int act=getGameAction(keyCode);
	    Game.pressedKey=act;


	    if (act==Canvas.UP)
    		Game.upHeld=true;
    	    else if (act==Canvas.LEFT) {
    		// Left and right clear each other, so only the latest direction stays held.
    		Game.leftHeld=true;
    		Game.rightHeld=false;
    	    }
    	    else if (act==Canvas.RIGHT) {
    		Game.rightHeld=true;
    		Game.leftHeld=false;

    	    }

	}
	Game.pendingKey=keyCode;
    }

    protected void keyReleased(int keyCode) {

	// Releasing any key clears pressedKey and pendingKey, even while another key is still down.
	Game.pressedKey=-1;

	Game. pendingKey=-1;
	int act=getGameAction(keyCode);
	if (act==Canvas.UP)
    	    Game.upHeld=false;
        else if (act==Canvas.LEFT) {
    	    Game.leftHeld=false;
        }
        else if (act==Canvas.RIGHT) {
    	    Game.rightHeld=false;
        }

    }
}
