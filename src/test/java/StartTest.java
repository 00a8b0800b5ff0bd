/*
 * Starts the game and checks the main menu's seven entries and its painted background.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {
	@Test
	public void passesTheDescriptorCheckAndReachesTheMainMenu() {
		Phone.startGame();
		assertSame(Game.mainMenuItems, Game.currentItems);
		assertArrayEquals(new String[] { "Start", "Continue", "Options", "High scores", "Help", "About", "Exit" }, Game.currentItems);

		// Paints the current screen into an off-screen image. The pixel at (5, 5) must be the
		// menu's background colour, with alpha masked off.
		Image screen = Image.createImage(Game.screenWidth, Game.screenHeight);
		MIDletBridge.getMIDletAccess(Game.midlet).getDisplayAccess().paint(screen.getGraphics());
		int[] pixel = new int[1];
		screen.getRGB(pixel, 0, 1, 5, 5, 1, 1);
		assertEquals("the menu background, not a white screen", 0x96bedc, pixel[0] & 0xffffff);
	}
}
