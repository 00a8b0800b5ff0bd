/*
 * Starts the game with a descriptor whose MIDlet-1 names another application and checks that the
 * game closes without showing its canvas.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartRefusedTest {
	@Test
	public void aDifferentMidletDescriptorClosesTheMidlet() throws Exception {
		File jad = File.createTempFile("other", ".jad");
		jad.deleteOnExit();
		FileWriter w = new FileWriter(jad);
		w.write("MIDlet-1: Other Game, /icons/icon.png, Game\n");
		w.close();
		Phone.start(jad.getPath());
		// The fixed sleep gives the descriptor check time to run before the context is polled.
		Phone.sleep(3000);
		Phone.waitFor(() -> MIDletBridge.getMIDletContext(Game.midlet) == null, 10000);
		assertNotSame(Game.midlet, MIDletBridge.getCurrentMIDlet());
		assertFalse(Game.canvas.isShown());
	}
}
