/*
 * Plays levels in the headless game up to their end summary, then saves to a slot, continues from
 * a slot, or finishes the last level. Slot arrays and level state are static and shared, so each
 * test begins from the main menu, and the last test writes a slot by hand. Phone.finishLevel must
 * be called during play, and the summary keys only work once the summary shows.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class LevelEndTest {
	@BeforeClass
	public static void start() {
		Phone.startGame();
	}

	/** Reaches the island of the level being played and, at the summary, saves to a slot. */
	static void finishAndSave(int slot) {
		Phone.finishLevel();
		Phone.key(Phone.SOFT_LEFT);
		assertEquals(Game.STATE_SLOT_CONFIRM, Game.state);
		assertSame(Game.slotNames, Game.currentItems);
		Phone.choose(slot);
	}

	@Test
	public void theSummaryLeadsToTheNextLevelWithOrWithoutASave() {
		Phone.newGame();
		JumpController.score = 300;
		Phone.finishLevel();
		assertTrue(Screen.shows().containsAll(Arrays.asList("Level 1 completed", "0/2 Scores", "0 % collected", "Save", "Next")));
		// SOFT_LEFT chooses Save, and FIRE picks slot 0, the first entry of the slot list.
		Phone.key(Phone.SOFT_LEFT);
		Phone.action(Canvas.FIRE);
		Phone.waitFor(() -> Stage.levelNumber == 2 && Stage.screenState == Stage.statePlay, 10000);
		// The slot holds the level that comes next, 2, rather than the finished level 1. Its label
		// is a date and time with unpadded month, day, hour and minute fields, such as 2026.12.18
		// 9:5.
		assertEquals(2, Game.slotLevel[0]);
		assertEquals(300, Game.slotScore[0]);
		assertEquals(JumpController.livesLeft, Game.slotLives[0]);
		assertEquals(2, Game.slotTotal[0]);
		assertEquals(Game.difficulty, Game.slotDifficulty[0]);
		assertTrue(Game.slotNames[0], Game.slotNames[0].matches("\\d{4}\\.\\d{1,2}\\.\\d{1,2} \\d{1,2}:\\d{1,2}"));

		Phone.finishLevel();
		// SOFT_RIGHT, Next, moves on without saving.
		Phone.key(Phone.SOFT_RIGHT);
		Phone.waitFor(() -> Stage.levelNumber == 3 && Stage.screenState == Stage.statePlay, 10000);
		Phone.quit();
	}

	@Test
	public void continueRestoresASavedSlotAfterANewStart() {
		Phone.newGame();
		JumpController.score = 40000;
		JumpController.livesLeft = 2;
		finishAndSave(1);
		Phone.waitFor(() -> Stage.levelNumber == 2 && Stage.screenState == Stage.statePlay, 10000);
		Phone.quit();
		// Clearing slot 1 in memory and reloading checks that the save came back from storage
		// rather than from the arrays.
		JumpController.score = 0;
		Game.slotLevel[1] = Game.slotScore[1] = Game.slotLives[1] = 0;
		Game.slotNames[1] = null;
		Game.loadSaves();

		// Continue is main-menu entry 1. Slot 2 was never written, so its label reads Empty.
		Phone.choose(1);
		assertSame(Game.slotNames, Game.currentItems);
		assertEquals("Empty", Game.slotNames[2]);
		// The selection starts where Phone.choose left it. Two wrapping UP presses and FIRE reach
		// STATE_LOAD_SLOTS, and one more UP and FIRE picks the slot saved above.
		Phone.action(Canvas.UP);
		Phone.action(Canvas.UP);
		Phone.action(Canvas.FIRE);
		assertEquals(Game.STATE_LOAD_SLOTS, Game.state);
		Phone.action(Canvas.UP);
		Phone.action(Canvas.FIRE);
		Phone.waitFor(() -> Game.state == Game.STATE_PLAY && Stage.screenState == Stage.statePlay, 10000);
		assertEquals(2, Stage.levelNumber);
		assertEquals(40000, JumpController.score);
		assertEquals(2, JumpController.livesLeft);
		Phone.quit();
	}

	@Test
	public void finishingTheLastLevelEntersTheScore() {
		// The slot is set to level 30 so that finishing one level reaches the ending.
		Game.slotLevel[0] = 30;
		Game.slotScore[0] = 700;
		Game.slotLives[0] = 1;
		Game.slotDifficulty[0] = 1;
		Game.slotNames[0] = Game.slotLabels[0] = "2026.12.18 1:00";
		// Continue, then slot 0.
		Phone.choose(1);
		Phone.choose(0);
		Phone.waitFor(() -> Stage.levelNumber == 30 && Stage.screenState == Stage.statePlay, 10000);
		Phone.finishLevel();
		assertTrue(Screen.shows().contains("The End"));
		// Waits for screen state 6, then FIRE leads to the name prompt for the slot's score of
		// 700.
		Phone.key(Phone.SOFT_RIGHT);
		Phone.waitFor(() -> Stage.screenState == 6, 5000);
		Phone.sleep(100);
		Phone.action(Canvas.FIRE);
		Phone.enterName("Ace");
		Phone.waitFor(() -> Game.state == Game.STATE_HALL_OF_FAME, 5000);
		assertEquals("Ace", HighScores.names[0]);
		assertEquals(700, HighScores.scores[0]);
		// FIRE leaves the Hall of Fame for the main menu.
		Phone.action(Canvas.FIRE);
		assertEquals(Game.STATE_MAIN_MENU, Game.state);
	}
}
