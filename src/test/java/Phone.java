import javax.microedition.lcdui.Canvas;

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
		waitFor(new Condition() {
			public boolean holds() {
				return Game.initialized && Game.state == Game.STATE_MAIN_MENU && Game.canvas.isShown();
			}
		}, 20000);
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
		sleep(60);
	}

	/** Presses the key of a game action (Canvas.UP, Canvas.FIRE, ...). */
	public static void action(int gameAction) {
		key(Game.canvas.getKeyCode(gameAction));
	}
}
