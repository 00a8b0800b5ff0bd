import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the game in MicroEmulator's Headless in this JVM and presses keys as the phone does. */
public class Phone {
	public static final int SOFT_LEFT = -21, SOFT_RIGHT = -22;

	public interface Condition {
		boolean holds();
	}

	public static void start(String jad) {
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--device", "phone/device.xml", "Game", "--propertiesjad", jad });
	}

	/** Starts the game with the suite's JAD and waits for the main menu. */
	public static void startGame() {
		start("Game.jad");
		waitFor(() -> Game.initialized && Game.state == Game.STATE_MAIN_MENU && Game.canvas.isShown(), 20000);
	}

	public static void waitFor(Condition c, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			sleep(10);
		}
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	/** Presses and releases a key code, held for a few frames. */
	public static void key(int keyCode) {
		Game.canvas.keyPressed(keyCode);
		sleep(100);
		Game.canvas.keyReleased(keyCode);
		sleep(90);
	}

	/** Presses the key of a game action (Canvas.UP, Canvas.FIRE, ...). */
	public static void action(int gameAction) {
		key(Game.canvas.getKeyCode(gameAction));
	}

	/** Moves down the current menu to an entry and chooses it. */
	public static void choose(int index) {
		for (int i = 0; i < index; i++) {
			action(Canvas.DOWN);
		}
		action(Canvas.FIRE);
	}

	public static void hold(int gameAction, boolean down) {
		if (down) {
			Game.canvas.keyPressed(Game.canvas.getKeyCode(gameAction));
		} else {
			Game.canvas.keyReleased(Game.canvas.getKeyCode(gameAction));
		}
	}

	public static Displayable shown() {
		return Display.getDisplay(Game.midlet).getCurrent();
	}

	/** Waits for the name prompt, types the name and chooses OK. */
	public static TextBox enterName(String name) {
		waitFor(() -> shown() instanceof TextBox, 10000);
		TextBox box = (TextBox) shown();
		box.setString(name);
		MIDletBridge.getMIDletAccess(Game.midlet).getDisplayAccess().commandAction(HighScores.okCommand, box);
		return box;
	}

	/** From the main menu, Start, then waits for play after the level title. */
	public static void newGame() {
		action(Canvas.FIRE);
		waitFor(() -> Game.state == Game.STATE_PLAY && Stage.screenState == Stage.statePlay, 10000);
	}

	/** From play, the pause menu's Quit. */
	public static void quit() {
		action(Canvas.FIRE);
		action(Canvas.UP);
		action(Canvas.FIRE);
		waitFor(() -> Game.state == Game.STATE_MAIN_MENU, 5000);
	}

	/** Puts the camera at the level's end and steers the player to the island: the summary shows. */
	public static void finishLevel() {
		hold(Canvas.UP, true);
		Stage.scrollAccum = (Stage.levelWidth - Game.screenWidth) << 16;
		while (JumpController.offsetX < Stage.landingX) {
			action(Canvas.RIGHT);
			sleep(300);
		}
		hold(Canvas.UP, false);
		waitFor(() -> Stage.screenState == Stage.stateLevelEnd, 10000);
	}
}
