/*
 * Drives a running game through a Game Over twice, checking that the qualifying score opens an
 * 8-character name prompt and then the Hall of Fame, and that the entry survives a reload.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

public class GameOverTest {
	@Test
	public void aHighScoreAsksForANameAndALowOneDoesNot() {
		Phone.startGame();
		Phone.newGame();
		JumpController.score = 500;
		JumpController.livesLeft = 0;
		TextBox box = Phone.enterName("Zed");
		assertEquals(8, box.getMaxSize());
		Phone.waitFor(() -> Game.state == Game.STATE_HALL_OF_FAME && Game.canvas.isShown(), 5000);
		assertEquals("Zed", HighScores.names[0]);
		assertEquals(500, HighScores.scores[0]);
		// Blanking the name in memory and then reloading shows that the entry was read back from
		// storage.
		HighScores.names[0] = "";
		HighScores.loadScores();
		assertEquals("Zed", HighScores.names[0]);
		assertEquals("zQ", HighScores.names[1]);

		// After FIRE returns to the menu, the next game ends with its starting score, so no name
		// is asked and the second place stays unchanged.
		Phone.action(Canvas.FIRE);
		Phone.newGame();
		JumpController.livesLeft = 0;
		Phone.waitFor(() -> Game.state == Game.STATE_HALL_OF_FAME, 10000);
		assertTrue(Game.canvas.isShown());
		assertEquals("zQ", HighScores.names[1]);
	}
}
