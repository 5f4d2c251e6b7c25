package com.obnetor.games.adventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obnetor.games.adventure.ui.TextArea;
import com.obnetor.games.adventure.ui.TextLine;

import java.awt.event.KeyEvent;
import java.util.Iterator;

import org.junit.Test;
import org.lwjgl.opengl.Display;

/**
 * The game starts in its window, prints the introduction and the first room while the
 * panels slide into place, and Escape ends the loop and closes the window.
 */
public class StartTest {

	@Test(timeout = 120000)
	public void startPrintsFirstRoomAndEscapeEndsTheGame() throws Exception {
		// Creating the game already opens a 1024 by 768 window titled with the adventure's name.
		Game game = new Game(Game.ADVENTURE_FILE);
		assertEquals("Jouluseikkailu", Display.getTitle());
		assertEquals(1024, Display.getDisplayMode().getWidth());
		assertEquals(768, Display.getDisplayMode().getHeight());

		Game.player(new Object[] { new Integer(KeyEvent.VK_ESCAPE) });
		// This returns once Escape is seen, and the loop closes the window itself.
		game.ui.run();
		assertFalse(Display.isCreated());

		assertEquals("On jouluaatto. Äiti on piilottanut joululahjan jonnekin taloon, ja sinun \n"
				+ "tehtäväsi on löytää se ja viedä se tuvan joulukuusen alle ennen kuin \n"
				+ "joulupukki saapuu.\n"
				+ "Kirjoita apua, jos tarvitset neuvoja.\n"
				+ "\n"
				+ "Tupa:\n"
				+ "Olet lämpimässä tuvassa. Nurkassa seisoo koristeltu joulukuusi, ja \n"
				+ "takassa rätisee tuli. Ikkunasta näkyy luminen piha.\n"
				+ "\n"
				+ "Huoneesta pääsee:\n"
				+ " pohjoinen, (ulos)\n"
				+ "\n"
				+ "Huoneessa on:\n"
				+ " kynttilä\n"
				+ "\n", game.text(0));
		for (Iterator i = game.lines().iterator(); i.hasNext();) {
			TextLine line = (TextLine) i.next();
			// Every line ending in a colon, headings included, is TITLE_TEXT, and every other line
			// is GAME_TEXT.
			assertEquals(line.getText().endsWith(":") ? TextArea.TITLE_TEXT : TextArea.GAME_TEXT, line.getType());
		}

		// The panels glide from the corner to where AdventureUI placed them.
		float titleX = ((Float) Game.field(Game.field(game.ui, "title"), "positionX")).floatValue();
		float consoleY = ((Float) Game.field(Game.field(game.ui, "textInput"), "positionY")).floatValue();
		// The slide may still be under way when Escape ends the loop. It ends at x 237 and y 690
		// and never passes them.
		assertTrue(titleX > 200 && titleX <= 237);
		assertTrue(consoleY > 600 && consoleY <= 690);
	}
}
