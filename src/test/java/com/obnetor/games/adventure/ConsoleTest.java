package com.obnetor.games.adventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnetor.games.adventure.ui.TextArea;
import com.obnetor.games.adventure.ui.TextLine;

import java.awt.event.KeyEvent;
import java.util.Iterator;

import org.junit.Test;

/**
 * Keys typed at the console edit its line, Return hands the line to the parser, and
 * the quit command ends the game loop.
 */
public class ConsoleTest {

	/**
	 * This is long enough to move the console's window and to wrap in the game area after 72
	 * characters.
	 */
	private static final String LONG_LINE = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa";

	/**
	 * The game loop runs until the quit command. The timeout ends the test if the typed keys never
	 * get there.
	 */
	@Test(timeout = 120000)
	public void typedLinesReachTheParserAndQuitEndsTheGame() throws Exception {
		Game game = new Game(Game.ADVENTURE_FILE);
		Object console = Game.field(game.ui, "textInput");
		Object[] seen = new Object[3];
		// The Runnables run on the player thread between keys, so seen holds each field as it
		// stood at that point in the typing.
		Game.player(new Object[] {
				"katsoo", new Integer(KeyEvent.VK_BACK_SPACE), new Integer(KeyEvent.VK_LEFT),
				remember(console, "currentTextLine", seen, 0),
				new Integer(KeyEvent.VK_ENTER), LONG_LINE,
				remember(console, "windowStartPosition", seen, 1),
				new Integer(KeyEvent.VK_ENTER),
				remember(console, "currentTextLine", seen, 2),
				"lopeta", new Integer(KeyEvent.VK_ENTER) });
		game.ui.run();

		// Backspace took the last character off; an arrow key types none
		assertEquals("katso", seen[0]);
		// 93 characters in a field 88 wide: the window has moved on by 5.
		assertEquals(new Integer(5), seen[1]);
		// Return leaves the console line empty.
		assertEquals("", seen[2]);

		String text = game.text(0);
		for (Iterator i = game.lines().iterator(); i.hasNext();) {
			TextLine line = (TextLine) i.next();
			// Only lines the player typed carry the "> " prompt, and those must be PLAYER_TEXT.
			assertTrue(!line.getText().startsWith("> ") || line.getType() == TextArea.PLAYER_TEXT);
		}
		assertTrue(text.indexOf("Tupa:", text.indexOf("> katso\n")) > 0);
		// The echo "> " plus the long line wraps at its only space, and the word is then cut at 72
		// characters.
		assertTrue(text.contains("> \n" + LONG_LINE.substring(0, 72) + "\n"));
		assertTrue(text.endsWith("> lopeta\n\nHyvää joulua ja näkemiin!\n\n"));
	}

	/** Has the player note a field of the console, as it stands then, in seen[index]. */
	private Runnable remember(final Object console, final String name, final Object[] seen, final int index) {
		return new Runnable() {
			public void run() {
				try {
					seen[index] = Game.field(console, name);
				} catch (Exception e) {
				}
			}
		};
	}
}
