/*
 * Checks that Game.playEffect starts the effects player, players[1], at the effect's segment only
 * when sound is on, and leaves players[0] alone.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest {
	@Test
	public void anEffectPlaysItsSegmentOnlyWithSoundOn() {
		Phone.startGame();
		Player effects = Game.player.players[1];

		// With sound off, neither player moves from media time 0.
		Game.playEffect(5);
		assertEquals(0, effects.getMediaTime());
		assertEquals(0, Game.player.players[0].getMediaTime());

		// Entry 0 of Options turns sound on.
		Phone.choose(2);
		assertSame(Game.settingsItems, Game.currentItems);
		Phone.action(Canvas.FIRE);
		assertEquals("Sound: on", Game.settingsItems[0]);

		// Effect 5 starts the effects player at a media time of at least 5010000 microseconds.
		Game.playEffect(5);
		assertEquals(Player.STARTED, effects.getState());
		assertTrue(effects.getMediaTime() >= 5010000);
		assertEquals(0, Game.player.players[0].getMediaTime());
	}
}
