/*
 * Starts the game headless and checks menu wrapping and that the left soft key ends the midlet.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MainMenuTest {
	@Test
	public void upAndDownWrapAndTheLeftSoftKeyExits() {
		Phone.startGame();
		// UP from entry 0 of the seven entries wraps to the last one, 6.
		Phone.action(Canvas.UP);
		assertEquals(6, Game.selectedIndex);
		Phone.action(Canvas.DOWN);
		assertEquals(0, Game.selectedIndex);
		Phone.key(Phone.SOFT_LEFT);
		// Exiting leaves MicroEmulator with no context for the midlet.
		Phone.waitFor(() -> MIDletBridge.getMIDletContext(Game.midlet) == null, 5000);
	}
}
