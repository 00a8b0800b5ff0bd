/*
 * Records the strings the game draws while the game keeps painting as usual. Screen.shows swaps a
 * recording Graphics into Game.graphics, asks for a redraw, waits for the game loop to paint, and
 * then puts the real Graphics back.
 */
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

/** A Graphics that records the strings the game draws. */
public class Screen extends J2SEDisplayGraphics {
	/**
	 * Strings in the order drawString received them.
	 */
	final Vector<String> texts = new Vector<String>();

	Screen(J2SEMutableImage image) {
		super(clipped(image), image);
	}

	/**
	 * Gives the image's Graphics2D a clip the size of the whole image.
	 */
	static Graphics2D clipped(J2SEMutableImage image) {
		Graphics2D g = ((BufferedImage) image.getImage()).createGraphics();
		g.setClip(0, 0, image.getWidth(), image.getHeight());
		return g;
	}

	public void drawString(String text, int x, int y, int anchor) {
		texts.add(text);
		super.drawString(text, x, y, anchor);
	}

	/** The strings the game draws while it paints the current screen anew. */
	public static Vector<String> shows() {
		// Drawing goes to a new off-screen image, so the phone's screen isn't changed. The 200 ms
		// sleep relies on the game loop having painted in that time.
		Graphics real = Game.graphics;
		Screen screen = new Screen(new J2SEMutableImage(Game.screenWidth, Game.screenHeight));
		Game.graphics = screen;
		Game.needsRedraw = true;
		Phone.sleep(200);
		Game.graphics = real;
		Game.needsRedraw = true;
		return screen.texts;
	}
}
