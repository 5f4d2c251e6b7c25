/*
 * Each test gets a fresh Game built from the adventure file and destroys the LWJGL Display
 * afterwards, because constructing Game opens the game window. Lines go through Game.play, which
 * calls the parser's handleInputEvent as Return would and returns only the game-area lines that
 * line added. The tests then compare that text exactly and check the resulting room, item and door
 * state through AdventureControl. Multi-line setups use the local play helper, which throws the
 * output away.
 */
package com.obnetor.games.adventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obnetor.games.adventure.game.AdventureControl;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.lwjgl.opengl.Display;

/**
 * Lines handed to the game's parser as the console does on Return, played on the
 * adventure file.
 */
public class GameTest {

	private Game game;
	private AdventureControl control;

	@Before
	public void startGame() throws Exception {
		game = new Game(Game.ADVENTURE_FILE);
		control = game.control;
	}

	@After
	public void closeWindow() {
		// Closes the window that constructing Game opened, so the next test's Game can open one of
		// its own.
		Display.destroy();
	}

	private void play(String[] lines) throws Exception {
		for (int i = 0; i < lines.length; i++) {
			game.play(lines[i]);
		}
	}

	@Test
	public void movingGoesThroughOpenDoorsOnly() throws Exception {
		// A shortened direction is enough: the test expects the move into keittio to succeed.
		String text = game.play("mene pohj");
		assertEquals("keittio", control.getCurrentRoomId());
		assertTrue(text.startsWith("> mene pohj\n\nKeittiö:\n"));
		assertTrue(text.contains("Huoneesta pääsee:\n etelä, (alas)\n"));

		// A closed exit and one the room does not list get the same reply, and the player stays
		// where they were.
		assertEquals("> mene alas\n\nSinne et pääse.\n\n", game.play("mene alas"));
		assertEquals("> mene länsi\n\nSinne et pääse.\n\n", game.play("mene länsi"));
		assertEquals("keittio", control.getCurrentRoomId());
	}

	@Test
	public void lookingPrintsTheRoomAgain() throws Exception {
		// The description is wrapped at a word end by the game area, so its first line keeps a
		// trailing space before the newline.
		assertEquals("> katso\n\nTupa:\n"
				+ "Olet lämpimässä tuvassa. Nurkassa seisoo koristeltu joulukuusi, ja \n"
				+ "takassa rätisee tuli. Ikkunasta näkyy luminen piha.\n\n"
				+ "Huoneesta pääsee:\n pohjoinen, (ulos)\n\nHuoneessa on:\n kynttilä\n\n", game.play("katso"));
	}

	@Test
	public void takingMovesAVisibleItemToTheInventory() throws Exception {
		assertEquals("> ota kynttilä\n\nOtit sen mukaasi.\n\n", game.play("ota kynttilä"));
		assertNotNull(control.getItemInInventory("kynttila"));
		assertNull(control.getItemInRoom("tupa", "kynttila"));
		// The inventory panel lists the item's display name, with the umlaut, while control
		// lookups use the id "kynttila".
		assertEquals(Arrays.asList(new String[] { "kynttilä" }), Game.field(game.ui.getInventoryList(), "items"));

		// the present is in another room, the tree is not visible
		assertEquals("> ota lahja\n\nEt näe täällä sellaista.\n\n", game.play("ota lahja"));
		// The tree is in the room but not visible, and the test expects the same reply as for an
		// item that is not there.
		assertEquals("> ota kuusi\n\nEt näe täällä sellaista.\n\n", game.play("ota kuusi"));
		assertNotNull(control.getItemInRoom("tupa", "kuusi"));
		assertNull(control.getItemInInventory("kuusi"));
	}

	@Test
	public void droppingPutsACarriedItemInTheCurrentRoom() throws Exception {
		play(new String[] { "ota kynttilä", "mene pohjoinen" });
		assertEquals("> pudota kynttilä\n\nPudotit sen.\n\n", game.play("pudota kynttilä"));
		assertNotNull(control.getItemInRoom("keittio", "kynttila"));
		assertNull(control.getItemInInventory("kynttila"));
		assertTrue(((java.util.List) Game.field(game.ui.getInventoryList(), "items")).isEmpty());

		// A second drop fails because the candle is no longer carried.
		assertEquals("> pudota kynttilä\n\nSinulla ei ole sellaista.\n\n", game.play("pudota kynttilä"));
	}

	@Test
	public void verbsRunTheTransitionsOfDoorsAndItems() throws Exception {
		game.play("ota kynttilä");
		// negated condition: the door stays shut while the candle is carried
		assertEquals("> avaa ovi\n\nKynttilä sammuisi pakkasessa. Jätä se ensin sisälle.\n\n", game.play("avaa ovi"));
		assertFalse(control.getDoorInCurrentRoom("ulos").isOpen());

		game.play("pudota kynttilä");
		assertEquals("> avaa ovi\n\nAvaat ulko-oven. Kylmä ilma puhaltaa sisään.\n\n", game.play("avaa ovi"));
		assertTrue(control.getDoorInCurrentRoom("ulos").isOpen());

		game.play("mene ulos");
		// The key is in the yard from the start but hidden until the digging transition makes it
		// visible.
		assertFalse(control.getItemInCurrentRoom("avain").isVisible());
		assertEquals("> kaiva lunta\n\nKaivat lunta ja löydät avaimen!\n\n", game.play("kaiva lunta"));
		assertTrue(control.getItemInCurrentRoom("avain").isVisible());
	}

	@Test
	public void autoTransitionsRunAfterEachLineWhenTheirConditionsHold() throws Exception {
		// Fetches the key and walks to the kitchen without ever carrying the candle.
		play(new String[] { "avaa ovi", "mene ulos", "kaiva lunta", "ota avain", "mene sisään", "mene pohjoinen" });
		assertEquals("> avaa luukku\n\nAvaat luukun avaimella. Jyrkät portaat vievät alas kellariin.\n\n",
				game.play("avaa luukku"));

		// without the candle the cellar stays dark
		assertFalse(game.play("mene alas").contains("lahjapaketin"));
		assertFalse(control.getItemInCurrentRoom("lahja").isVisible());

		// Goes back up for the candle, so the auto transition's condition can hold on the next
		// descent.
		play(new String[] { "mene ylös", "mene etelä", "ota kynttilä", "mene pohjoinen" });
		assertTrue(game.play("mene alas").endsWith("\nKynttilän valossa huomaat hyllyn alla lahjapaketin!\n\n"));
		assertTrue(control.getItemInCurrentRoom("lahja").isVisible());

		play(new String[] { "ota lahja", "mene ylös", "mene etelä" });
		// The game's final text follows the drop reply after an extra blank line, showing an auto
		// transition ran right after the line.
		assertTrue(game.play("pudota lahja").endsWith("\nPudotit sen.\n\n\n"
				+ "Lahja on nyt joulukuusen alla. Samassa ovelta kuuluu kolkutus: \n"
				+ "joulupukki saapui! Hyvää joulua!\nKirjoita lopeta, kun haluat lopettaa.\n\n"));
	}

	@Test
	public void otherLinesGetARandomDefaultResponse() throws Exception {
		Set sung = new HashSet();
		for (int i = 0; i < 40; i++) {
			// Each line is played 20 times; the set keeps the distinct outputs, so equality needs
			// every listed reply to appear and no other. The uppercase line with an extra word
			// gets the same replies, while the echo keeps it as typed.
			sung.add(game.play(i % 2 == 0 ? "laula" : "LAULA kovaa"));
		}
		assertEquals(new HashSet(Arrays.asList(new String[] {
				"> laula\n\nLaulat Joulupuu on rakennettu. Kaunista!\n\n",
				"> laula\n\nHyräilet Tonttujen jouluyötä.\n\n",
				"> LAULA kovaa\n\nLaulat Joulupuu on rakennettu. Kaunista!\n\n",
				"> LAULA kovaa\n\nHyräilet Tonttujen jouluyötä.\n\n" })), sung);

		Set other = new HashSet();
		for (int i = 0; i < 40; i++) {
			// A line nothing matches gets one of three default replies, and all three must show up
			// in 40 tries.
			other.add(game.play("hei"));
		}
		assertEquals(new HashSet(Arrays.asList(new String[] {
				"> hei\n\nEn ymmärrä, mitä tarkoitat.\n\n",
				"> hei\n\nVoisitko hieman selventää?\n\n",
				"> hei\n\nSellainen ei onnistu nyt.\n\n" })), other);
	}

	@Test
	public void helpPrintsItsStory() throws Exception {
		assertEquals("> apua\n\nKomennot: mene (suunta), katso, ota (esine), pudota (esine), lopeta. \n"
				+ "Voit myös kokeilla tekemistä esineille ja oville, esimerkiksi avaa ovi.\n\n", game.play("apua"));
	}
}
