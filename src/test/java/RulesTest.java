/*
 * Checks single rules of a game left waiting in its main menu: rectangle overlap, high-score
 * insertion, saving, the object scan window, jump and boost physics, the gate, the bird and help
 * wrapping. The tests call the static methods directly and set shared static state themselves.
 * Most of them put cameraX, offsetX and the held keys back afterwards, because the other tests in
 * the JVM share those values.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on, run while the started game waits in its main menu. */
public class RulesTest {
	@BeforeClass
	public static void start() {
		Phone.startGame();
	}

	@Test
	public void rectanglesThatOnlyShareAnEdgeDoNotIntersect() {
		Rect a = new Rect(0, 0, 10, 10);
		// Rectangles that only meet at coordinate 10 don't count, while one that starts at 9
		// overlaps by a pixel.
		assertFalse(Rect.intersects(a, new Rect(10, 0, 20, 10)));
		assertFalse(Rect.intersects(a, new Rect(0, 10, 10, 20)));
		assertTrue(Rect.intersects(a, new Rect(9, 9, 20, 20)));
		assertTrue(Rect.intersects(a, new Rect(2, 2, 4, 4)));
	}

	@Test
	public void aNewScoreGoesBelowEqualScoresAndTheLastFallsOff() {
		// Fills the table with scores from 100 down to 10 in steps of 10.
		for (int i = 0; i < 10; i++) {
			HighScores.names[i] = "p" + i;
			HighScores.scores[i] = 100 - 10 * i;
		}
		// insertScore is called on this thread while a second thread waits for the name prompt and
		// answers it.
		new Thread(() -> Phone.enterName("New")).start();
		// A new 90 goes below the existing 90 at index 2, and p9 drops off the end.
		assertEquals(2, HighScores.insertScore(90));
		assertEquals(Arrays.asList("p0", "p1", "New", "p2", "p3", "p4", "p5", "p6", "p7", "p8"), Arrays.asList(HighScores.names));
		// 20 now only ties the last place, held by p8, so it returns -1 and no prompt appears.
		assertEquals(-1, HighScores.insertScore(20));
	}

	@Test
	public void savesComeBackAsTheyWereWritten() {
		Game.soundOn = true;
		Game.difficulty = 2;
		Game.slotLevel[0] = 30;
		Game.slotLives[0] = 2;
		Game.slotScore[0] = 65535;
		Game.slotCollected[0] = 300;
		Game.slotTotal[0] = 450;
		Game.slotDifficulty[0] = 2;
		// The label is written through slotLabels and read back into slotNames. Slot 1 was never
		// written, so it reads Empty.
		Game.slotLabels[0] = "2026.12.18 9:5";
		Game.writeSaves();
		Game.soundOn = false;
		// Every field is zeroed before loadSaves, so each value asserted below can only have come
		// from storage.
		Game.difficulty = Game.slotLevel[0] = Game.slotLives[0] = Game.slotScore[0] = Game.slotCollected[0] = Game.slotTotal[0] = Game.slotDifficulty[0] = 0;
		Game.loadSaves();
		assertTrue(Game.soundOn);
		assertEquals(2, Game.difficulty);
		assertEquals(Arrays.asList(30, 2, 65535, 300, 450, 2), Arrays.asList(Game.slotLevel[0], Game.slotLives[0], Game.slotScore[0], Game.slotCollected[0], Game.slotTotal[0], Game.slotDifficulty[0]));
		assertEquals("2026.12.18 9:5", Game.slotNames[0]);
		assertEquals("Empty", Game.slotNames[1]);
	}

	static Sprite2 cloudAt(int x) {
		Sprite2 cloud = new Cloud();
		cloud.positionX = x;
		return cloud;
	}

	static void scanAt(int cameraX, int start, int end) {
		Game.cameraX = cameraX;
		Stage.scanObjects();
		assertEquals(start, Stage.objScanStart);
		assertEquals(end, Stage.objScanEnd);
	}

	@Test
	public void theScanWindowFollowsTheObjectsOnScreen() {
		// Clouds at x 0, 200 and 600. objScanEnd is one past the last object in the window.
		Stage.objects = new Sprite2[] { cloudAt(0), cloudAt(200), cloudAt(600) };
		Stage.objScanStart = Stage.objScanEnd = 0;
		// Camera at 20 covers indices 0 and 1. Once object 0 is null the start moves past it to 1.
		// At 400 only index 2 is in the window, and at 700 the window is empty at 3.
		scanAt(20, 0, 2);
		Stage.objects[0] = null;
		scanAt(20, 1, 2);
		scanAt(400, 2, 3);
		scanAt(700, 3, 3);
		Game.cameraX = 0;
	}

	/**
	 * One update with a direction held starts a jump. Ten more updates with y pinned at 100 let it
	 * run its course without falling.
	 */
	static void jump(boolean towardsLeft) {
		Game.leftHeld = towardsLeft;
		Game.rightHeld = !towardsLeft;
		JumpController.update();
		Game.leftHeld = Game.rightHeld = false;
		for (int i = 0; i < 10; i++) {
			JumpController.offsetY = 100 << 16;
			JumpController.update();
		}
	}

	@Test
	public void jumpsStopAtTheScreenEdges() {
		// A jump left from x 10 stops at 2. A jump right from 200 stops where the player's width
		// meets the right edge.
		JumpController.offsetX = 10;
		jump(true);
		assertEquals(2, JumpController.offsetX);
		JumpController.offsetX = 200;
		jump(false);
		assertEquals(Game.screenWidth - JumpController.jumpWidth, JumpController.offsetX);
		JumpController.offsetX = 10;
	}

	/**
	 * Sets speed and energy, runs one update with UP held, and checks that the speed changed by
	 * the boost minus DECAY_STEP and that the energy dropped by the amount spent.
	 */
	static void boost(int speed, int energy, int speedGain, int energySpent) {
		JumpController.offsetY = 100 << 16;
		JumpController.verticalSpeed = speed;
		JumpController.energy = energy;
		JumpController.update();
		assertEquals(speed + speedGain - JumpController.DECAY_STEP, JumpController.verticalSpeed);
		assertEquals(energy - energySpent, JumpController.energy);
	}

	@Test
	public void theBoostIsFasterAtLowSpeedAndNeedsFuel() {
		Game.upHeld = true;
		// From speed 0 the boost adds 16384 for 16384 energy, but at 100 << 10 it adds only 8192
		// for 8192. With just ENERGY_STEP energy left, it adds nothing and spends nothing.
		boost(0, JumpController.MAX_ENERGY, 16384, 16384);
		boost(100 << 10, JumpController.MAX_ENERGY, 8192, 8192);
		boost(JumpController.ENERGY_STEP, JumpController.ENERGY_STEP, 0, 0);
		// At 200 << 10 the speed falls even with UP held.
		JumpController.verticalSpeed = 200 << 10;
		JumpController.update();
		assertTrue(JumpController.verticalSpeed < 200 << 10);
		Game.upHeld = false;
	}

	@Test
	public void theFinishMarkerTurnsIntoAGateThatCrashesThePlayer() {
		// A marker 230 pixels ahead of the camera is still approaching. Touching it then doesn't
		// crash the player, even with no cooldown.
		Game.cameraX = 1000;
		Gate gate = new Gate();
		gate.positionX = 1230;
		assertFalse(gate.move());
		assertTrue(gate.approaching);
		JumpController.cooldown = 0;
		JumpController.crashed = false;
		assertFalse(gate.onTouch());
		assertFalse(JumpController.crashed);

		// At 210 ahead, move turns the marker into a gate at 1240. After that, each move shifts it
		// left by scrollSpeed, and a touch crashes the player.
		gate.positionX = 1210;
		gate.move();
		assertFalse(gate.approaching);
		assertEquals(1240, gate.positionX);
		assertEquals(Gate.gateTemplate.frameCount - 1, gate.image.frameCount);
		gate.move();
		assertEquals(1240 - Gate.scrollSpeed, gate.positionX);
		gate.onTouch();
		assertTrue(JumpController.crashed);
		JumpController.crashed = false;
		Game.cameraX = 0;
	}

	@Test
	public void theBirdDropsItsStoneOnThePlayer() {
		Game.cameraX = 0;
		// While armed, the bird's move returns false. It ends at x 110 with anchorY 72 and anchorX
		// at mid-screen.
		Obstacle bird = new Obstacle();
		bird.positionX = 200;
		bird.positionY = 50;
		while (bird.armed) {
			assertFalse(bird.move());
		}
		assertEquals(110, bird.positionX);
		assertEquals(72, bird.anchorY);
		assertEquals(Game.screenWidth / 2, bird.anchorX);

		// The player stands under the bird at (110, 80). One move doesn't crash it yet, but moving
		// until anchorY reaches 320 does.
		JumpController.cooldown = 0;
		JumpController.offsetX = 110;
		JumpController.offsetY = 80 << 16;
		bird.move();
		assertFalse(JumpController.crashed);
		while (bird.anchorY < 320) {
			bird.move();
		}
		assertTrue(JumpController.crashed);
		JumpController.crashed = false;
		JumpController.offsetX = 10;
	}

	@Test
	public void longWordsAreCutAndBlankLinesKept() {
		// charsPerLine is read only after a first wrap. The source word has 52 letters, so the
		// test needs charsPerLine to be at most 52.
		Game.helpContent = "a";
		Game.wrapText();
		String word = "abcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuvwxyz".substring(0, Game.charsPerLine);
		// A word three lines long is cut into three lines, a blank line becomes null, and %score
		// becomes the coin template.
		Game.helpContent = word + word + word + "\n\nX\n%score\n";
		Game.wrapText();
		assertEquals(Arrays.asList(word, word, word, null, "X", Coin.coinTemplate), Arrays.asList(Game.pageItems).subList(0, Game.lineCount));
	}
}
