import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
	@Test
	public void passesTheDescriptorCheckAndReachesTheMainMenu() {
		Phone.startGame();
		assertSame(Game.mainMenuItems, Game.currentItems);
		assertArrayEquals(new String[] { "Start", "Continue", "Options", "High scores", "Help", "About", "Exit" }, Game.currentItems);
	}
}
