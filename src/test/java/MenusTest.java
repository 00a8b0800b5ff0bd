/*
 * Works the main menu's Options, Help, About and Hall of Fame in a single game started once for
 * the class. Phone.choose moves relative to the current selection, so each test expects the state
 * left by the previous step.
 */
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenusTest {
	@BeforeClass
	public static void start() {
		Phone.startGame();
	}

	@Test
	public void optionsToggleAndAreReadBackAtTheNextStart() {
		// Entry 2 opens Options, whose items are shown in Game.settingsItems.
		Phone.choose(2);
		assertSame(Game.settingsItems, Game.currentItems);
		// Toggles the first three options in turn, because each choose(1) moves one entry down
		// from the last one chosen.
		Phone.choose(0);
		Phone.choose(1);
		Phone.choose(1);
		assertEquals(Arrays.asList("Sound: on", "Vibra: on", "Background: off", "Normal"), Arrays.asList(Game.settingsItems).subList(0, 4));
		// The difficulty entry cycles Normal, Hard, Easy. Each choice also sets Coin.coinValue and
		// Gate.scrollSpeed: Hard gives 150 and 3, and Easy gives 50 and 1.
		Phone.choose(1);
		assertEquals("Hard", Game.settingsItems[3]);
		assertEquals(150, Coin.coinValue);
		assertEquals(3, Gate.scrollSpeed);
		Phone.action(Canvas.FIRE);
		assertEquals("Easy", Game.settingsItems[3]);
		assertEquals(50, Coin.coinValue);
		assertEquals(1, Gate.scrollSpeed);
		Phone.choose(1);
		assertEquals(Game.STATE_MAIN_MENU, Game.state);

		// Setting every option to the opposite value and then reloading proves that the Options
		// menu stored them.
		Game.soundOn = Game.vibraEnabled = false;
		Game.backgroundEnabled = true;
		Game.difficulty = 1;
		Game.loadSaves();
		assertTrue(Game.soundOn && Game.vibraEnabled && !Game.backgroundEnabled);
		assertEquals(0, Game.difficulty);
		assertEquals(50, Coin.coinValue);

		// FIRE in play opens the pause menu, and choose(1) opens its Options. Choosing the
		// difficulty entry there leaves Game.difficulty at 0.
		Phone.newGame();
		Phone.action(Canvas.FIRE);
		Phone.choose(1);
		Phone.choose(3);
		assertEquals(0, Game.difficulty);
		Phone.key(Phone.SOFT_LEFT);
		assertEquals(Game.STATE_PAUSE_MENU, Game.state);
		// UP wraps to the pause menu's last entry, which returns to the main menu.
		Phone.action(Canvas.UP);
		Phone.action(Canvas.FIRE);
		assertEquals(Game.STATE_MAIN_MENU, Game.state);
	}

	@Test
	public void helpIsPagedWithItsPicturesAndGoesBack() {
		Phone.choose(4);
		assertEquals(Game.STATE_HELP_VIEW, Game.state);
		// Only the first Game.lineCount entries of pageItems are filled, and they mix strings with
		// image templates such as the coin.
		List<Object> items = Arrays.asList(Game.pageItems).subList(0, Game.lineCount);
		assertTrue(items.contains(Coin.coinTemplate));
		assertTrue(items.contains("Keep away from birds, storm"));
		assertTrue(Game.lineCount > Game.linesPerPage);
		// The wait lets a paint set Game.lastVisibleIndex. After that, DOWN moves scrollIndex to
		// that index and UP moves it back by one.
		Phone.sleep(100);
		int last = Game.lastVisibleIndex;
		Phone.action(Canvas.DOWN);
		assertEquals(last, Game.scrollIndex);
		Phone.action(Canvas.UP);
		assertEquals(last - 1, Game.scrollIndex);
		Phone.key(Phone.SOFT_LEFT);
		assertEquals(Game.STATE_MAIN_MENU, Game.state);
	}

	@Test
	public void aboutShowsTheLogoUntilFire() {
		Phone.choose(5);
		assertEquals(Game.STATE_ABOUT, Game.state);
		assertEquals(Arrays.asList("OK"), Screen.shows());
		Phone.action(Canvas.FIRE);
		assertEquals(Game.STATE_MAIN_MENU, Game.state);
	}

	@Test
	public void theHallOfFameNumbersItsEntries() {
		// A single entry is filled in, so places 2 to 10 are drawn as "...".
		HighScores.names[0] = "Ann";
		HighScores.scores[0] = 300;
		Phone.choose(3);
		assertEquals(Game.STATE_HALL_OF_FAME, Game.state);
		List<String> shown = Screen.shows();
		assertTrue(shown.containsAll(Arrays.asList("Hall of Fame", "1 Ann 300", "2 ...", "10 ...", "Upload")));
		// DOWN leaves scrollOffset at 0 on this table.
		Phone.action(Canvas.DOWN);
		assertEquals(0, Game.scrollOffset);
		Phone.action(Canvas.FIRE);
		assertEquals(Game.STATE_MAIN_MENU, Game.state);
	}
}
