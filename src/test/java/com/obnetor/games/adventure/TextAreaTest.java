package com.obnetor.games.adventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obnetor.games.adventure.ui.TextArea;
import com.obnetor.games.adventure.ui.TextLine;

import java.nio.ByteBuffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

/**
 * The game area: text wraps at word ends into lines of 72 characters, a literal \n breaks the
 * line, and only the newest 27 lines are drawn.
 */
public class TextAreaTest {

	private Game game;
	private TextArea area;

	@Before
	public void startGame() throws Exception {
		game = new Game(Game.ADVENTURE_FILE);
		area = game.ui.getTextArea();
	}

	@After
	public void closeWindow() {
		Display.destroy();
	}

	@Test
	public void textWrapsAtWordEndsAndBreaksAtBackslashN() throws Exception {
		String words = "Lumi narskuu jalkojen alla ja tähdet tuikkivat pakkasyössä, kun kuljet pihan poikki.";
		String word = "Joulupukin-kuusenkoriste-ja-piparkakkutalo-on-pitkä-sana-joka-ei-mahdu-yhdelle-riville";
		area.addTextLine(new TextLine(words + "\\n" + word + "\\nloppu", TextArea.TITLE_TEXT));
		// The first part breaks after the last space within 72 characters and keeps that space.
		// The long word has no space, so it is cut at 72.
		assertEquals("Lumi narskuu jalkojen alla ja tähdet tuikkivat pakkasyössä, kun kuljet \n"
				+ "pihan poikki.\n"
				+ word.substring(0, 72) + "\n"
				+ word.substring(72) + "\n"
				+ "loppu\n", game.text(0));
		// Every wrapped piece keeps the type of the TextLine it came from.
		assertEquals(TextArea.TITLE_TEXT, ((TextLine) game.lines().get(4)).getType());
	}

	@Test
	public void onlyTheNewestLinesThatFitAreDrawn() throws Exception {
		// A bright line goes at the top, with 26 empty lines below it.
		area.addTextLine(new TextLine("WWWWWWWWWW", TextArea.GAME_TEXT));
		for (int i = 0; i < 26; i++) {
			area.addTextLine(new TextLine("", TextArea.GAME_TEXT));
		}
		// 27 lines fill the area, the first one at the top
		assertTrue(textDrawnAt(45));

		area.addTextLine(new TextLine("WWWWWWWWWW", TextArea.GAME_TEXT));
		assertFalse(textDrawnAt(45));
		// After one more line the oldest one drops off, and the newest sits in row 27: 45 + 26 ×
		// 19 = 539.
		assertTrue(textDrawnAt(45 + 26 * 19));
	}

	/** Draws the game area at the window's corner and looks for bright text in the line starting at y. */
	private boolean textDrawnAt(int y) {
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
		area.draw();
		// The buffer holds one row of text 19 pixels high and 200 pixels wide, at 3 bytes per
		// pixel.
		ByteBuffer pixels = BufferUtils.createByteBuffer(200 * 19 * 3);
		// GL counts rows from the bottom, so a y measured from the top of the 768-high window
		// becomes 768 - y - 19.
		GL11.glReadPixels(20, 768 - y - 19, 200, 19, GL11.GL_RGB, GL11.GL_UNSIGNED_BYTE, pixels);
		while (pixels.hasRemaining()) {
			// The mask turns the signed byte into 0 to 255, and any channel above 200 counts as
			// drawn text.
			if ((pixels.get() & 0xFF) > 200) {
				return true;
			}
		}
		return false;
	}
}
