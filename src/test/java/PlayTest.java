/*
 * Plays level 1 in a game started once for the class, moving the player and touching objects by
 * setting JumpController's 16.16 fixed-point fields directly while the game loop runs. Each test
 * starts a new game from the main menu and quits back to it.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {
	@BeforeClass
	public static void start() {
		Phone.startGame();
	}

	@Test
	public void startLoadsLevelOne() {
		Phone.newGame();
		// Level 1 loads six objects, and the first is a coin at (300, 76).
		assertEquals(1, Stage.levelNumber);
		assertEquals(6, Stage.objects.length);
		assertTrue(Stage.objects[0] instanceof Coin);
		assertEquals(300, Stage.objects[0].positionX);
		assertEquals(76, Stage.objects[0].positionY);
		assertEquals(0, JumpController.score);
		assertEquals(3, JumpController.livesLeft);
		Phone.quit();
	}

	/** Holds the player above the level's objects, then at the height of one until it touches it. */
	static void meet(int index) {
		Sprite2 object = Stage.objects[index];
		// Each poll pins the player at y 20 with no vertical speed, until the camera is within 36
		// pixels of the object's x.
		Phone.waitFor(() -> {
			JumpController.offsetY = 20 << 16;
			JumpController.verticalSpeed = 0;
			return Game.cameraX + 36 > object.positionX;
		}, 15000);
		// Then it holds the player 8 pixels above the object until the touch sets its slot in
		// Stage.objects to null.
		Phone.waitFor(() -> {
			JumpController.offsetY = (object.positionY - 8) << 16;
			JumpController.verticalSpeed = 0;
			return Stage.objects[index] == null;
		}, 3000);
	}

	@Test
	public void theKeysSteerAndTheThingsTouchedCount() {
		Phone.newGame();
		meet(0);
		// A coin adds coinValue and counts toward levelCoins, object 3 adds a quarter of
		// MAX_ENERGY, and object 4 adds a life.
		assertEquals(Coin.coinValue, JumpController.score);
		assertEquals(1, Stage.levelCoins);
		JumpController.energy = 10 << 16;
		meet(3);
		assertEquals((10 << 16) + JumpController.MAX_ENERGY / 4, JumpController.energy);
		JumpController.livesLeft = 2;
		meet(4);
		assertEquals(3, JumpController.livesLeft);

		// Holding UP for 600 ms from y 150 uses energy and lowers offsetY, which moves the player
		// up the screen.
		JumpController.offsetY = 150 << 16;
		int energy = JumpController.energy;
		int y = JumpController.offsetY;
		Phone.hold(Canvas.UP, true);
		Phone.sleep(600);
		Phone.hold(Canvas.UP, false);
		assertTrue(JumpController.energy < energy);
		assertTrue(JumpController.offsetY < y);
		// Each press starts a sideways jump of 36 pixels, from 10 to 46 and back. The sleep lets
		// the jump finish before offsetX is read.
		Phone.action(Canvas.RIGHT);
		Phone.sleep(400);
		assertEquals(46, JumpController.offsetX);
		Phone.action(Canvas.LEFT);
		Phone.sleep(400);
		assertEquals(10, JumpController.offsetX);

		// Left alone, the player loses a life. Play continues with the player put back at y 10.
		Phone.waitFor(() -> JumpController.livesLeft == 2, 10000);
		assertEquals(10, JumpController.offsetY >> 16);
		assertEquals(Game.STATE_PLAY, Game.state);
		Phone.quit();
	}

	@Test
	public void thePauseMenuLeadsBackToPlayOrOut() {
		// FIRE opens the pause menu, and FIRE on its first entry resumes play.
		Phone.newGame();
		Phone.action(Canvas.FIRE);
		assertEquals(Game.STATE_PAUSE_MENU, Game.state);
		Phone.action(Canvas.FIRE);
		assertEquals(Game.STATE_PLAY, Game.state);

		Phone.action(Canvas.FIRE);
		Phone.choose(1);
		assertEquals(Game.STATE_OPTIONS, Game.state);
		// The left soft key returns to the pause menu from Options and from Help.
		Phone.key(Phone.SOFT_LEFT);
		assertEquals(Game.STATE_PAUSE_MENU, Game.state);
		Phone.choose(2);
		assertEquals(Game.STATE_HELP_VIEW, Game.state);
		Phone.key(Phone.SOFT_LEFT);
		assertEquals(Game.STATE_PAUSE_MENU, Game.state);
		Phone.action(Canvas.UP);
		Phone.action(Canvas.FIRE);
		assertEquals(Game.STATE_MAIN_MENU, Game.state);
	}
}
