/*
 * AdventureReader is checked three ways. The bundled adventure file is read and compared field by
 * field. A small XML file written to a temporary folder pins the parsing rules and is then played
 * through Game to exercise transitions and conditions. A missing or malformed file is run in a
 * separate JVM, since the program exits and that would stop the test run.
 */
package com.obnetor.games.adventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obnetor.games.adventure.data.Adventure;
import com.obnetor.games.adventure.data.Door;
import com.obnetor.games.adventure.data.GameCommand;
import com.obnetor.games.adventure.data.Item;
import com.obnetor.games.adventure.data.Response;
import com.obnetor.games.adventure.data.Room;
import com.obnetor.games.adventure.reader.AdventureReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.opengl.Display;

/**
 * AdventureReader builds the adventure from its XML file, and ends the program on a file it
 * cannot read.
 */
public class ReaderTest {

	/**
	 * Each part feeds one check below: a padded name and introduction, a door whose target room id
	 * matches no room, a first state setting door.canBePassed with uppercase TRUE, a transition
	 * with no start state and two conditions (negated "inventory holds esine", and "room a holds
	 * the player"), an item whose initial state is its second, room b with an empty doors element,
	 * and room c with none.
	 */
	private static final String RULES_XML = "<adventure>\n"
			+ "<information><name>  Koe </name><introduction>a\t\t b\n   c</introduction></information>\n"
			+ "<general_commands><command><trigger>ota</trigger><game_action>ACTION_TAKE</game_action></command></general_commands>\n"
			+ "<room id=\"a\"><name>A</name><description>  x   y  </description><doors>\n"
			+ " <door id=\"d\"><direction>itä</direction><target_room>puuttuu</target_room><trigger>itä</trigger>\n"
			+ "  <state_machine><state name=\"s1\"><flag name=\"door.canBePassed\" value=\"TRUE\"/></state><state name=\"s2\"/>\n"
			+ "   <transition name=\"t\"><end_state>s2</end_state><trigger>paina</trigger><success_text>Painoit.</success_text>\n"
			+ "    <condition negation=\"true\"><contains><container type=\"special\">INVENTORY</container></contains>"
			+ "<object>esine</object></condition>\n"
			+ "    <condition><contains><container type=\"room\">a</container></contains><object>PLAYER</object></condition>\n"
			+ "   </transition></state_machine></door></doors>\n"
			+ " <items><item id=\"esine\"><name>esine</name><trigger>esine</trigger><state_machine><state name=\"n\"/>"
			+ "<state name=\"v\" initial=\"true\"><flag name=\"item.isVisible\" value=\"true\"/></state></state_machine></item></items>\n"
			+ "</room>\n"
			+ "<room id=\"b\"><name>B</name><description/><doors/></room>\n"
			+ "<room id=\"c\"><name>C</name><description/></room>\n"
			+ "</adventure>\n";

	/**
	 * Gives each test a fresh directory that JUnit deletes afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void readsTheAdventureFile() throws Exception {
		Adventure adventure = new AdventureReader(Game.ADVENTURE_FILE).getAdventure();
		assertEquals("Jouluseikkailu", adventure.getName());
		assertTrue(adventure.getIntroduction().startsWith("On jouluaatto. Äiti on piilottanut joululahjan jonnekin taloon, ja sinun tehtäväsi"));
		// The introduction keeps the backslash-n as two literal characters; the game area breaks
		// the line there.
		assertTrue(adventure.getIntroduction().endsWith("saapuu.\\nKirjoita apua, jos tarvitset neuvoja."));

		Room start = adventure.getFirstRoom();
		assertEquals("tupa", start.getId());
		assertEquals("Olet lämpimässä tuvassa. Nurkassa seisoo koristeltu joulukuusi, ja takassa rätisee tuli. "
				+ "Ikkunasta näkyy luminen piha.", start.getDescription());
		Door north = start.getDoor("pohjoinen");
		assertSame(adventure.getRoom("keittio"), north.getTargetRoom());
		assertTrue(north.isOpen());
		Door out = start.getDoor("ovi");
		assertEquals("ulos", out.getDirection());
		assertSame(adventure.getRoom("piha"), out.getTargetRoom());
		assertFalse(out.isOpen());
		assertTrue(((Item) start.getItems().get(0)).isVisible());
		assertFalse(((Item) start.getItems().get(1)).isVisible());
		assertEquals("Kellari", adventure.getRoom("kellari").getName());

		List commands = adventure.getGeneralCommands();
		// Command index 0 must match a whole line whose first word is its trigger.
		assertEquals(6, commands.size());
		assertTrue(((GameCommand) commands.get(0)).activatesCommand("pudota lahja"));
		assertEquals("Hyvää joulua ja näkemiin!", ((GameCommand) commands.get(4)).getResultString());
		assertEquals(2, adventure.getResponses().size());
		assertTrue(((Response) adventure.getResponses().get(1)).isTriggeredBy("mitä tahansa"));
	}

	@Test
	public void statesTriggersAndConditionsFollowTheRules() throws Exception {
		File file = folder.newFile("koe.xml");
		write(file, RULES_XML);
		Adventure adventure = new AdventureReader(file.getPath()).getAdventure();
		assertEquals("Koe", adventure.getName());
		// Runs of whitespace become one space and the ends are trimmed, so "a\t\t b\n   c" gives
		// "a b c".
		assertEquals("a b c", adventure.getIntroduction());
		Room a = adventure.getFirstRoom();
		assertEquals("x y", a.getDescription());
		assertTrue(adventure.getRoom("b").getDoors().isEmpty());
		assertTrue(adventure.getRoom("b").getItems().isEmpty());
		// a room with no doors element, such as a last room, has no doors
		assertTrue(adventure.getRoom("c").getDoors().isEmpty());

		// no initial state: the first one; a target room that is not there stays unlinked
		Door door = a.getDoor("itä");
		// Open because s1, the first state, sets canBePassed, and no state is marked initial.
		assertTrue(door.isOpen());
		assertNull(door.getTargetRoom());
		// a transition's trigger counts for its door, as a word's beginning
		assertSame(door, a.getDoor("pain"));
		// Visible because state v is marked initial, even though n comes first.
		assertTrue(((Item) a.getItems().get(0)).isVisible());

		// This Game opens a window, and with no @After here the test destroys the Display itself
		// at the end.
		Game game = new Game(file.getPath());
		// a transition with no start state runs from any state, while its conditions hold
		assertEquals("> paina itä\n\nPainoit.\n\n", game.play("paina itä"));
		assertFalse(game.control.getDoorInCurrentRoom("itä").isOpen());
		// The first press moves the door from s1 to s2 and shuts it; the second runs again from
		// s2, since the transition names no start state.
		assertEquals("> paina itä\n\nPainoit.\n\n", game.play("paina itä"));
		// a condition that fails with no failure text fails silently
		game.play("ota esine");
		// With esine carried, the negated condition fails and has no failure text, so only the
		// echoed line is added.
		assertEquals("> paina itä\n", game.play("paina itä"));
		Display.destroy();
	}

	@Test
	public void anUnreadableOrMalformedFileEndsTheProgram() throws Exception {
		File dir = folder.newFolder();
		// With no data folder the reader cannot open the file, and its message is the third output
		// line.
		assertEquals("Error reading XML file:", startGameIn(dir)[2]);
		new File(dir, "data").mkdir();
		// A truncated document exists now, so reading succeeds and parsing fails instead.
		write(new File(dir, Game.ADVENTURE_FILE), "<adventure><room>");
		String[] output = startGameIn(dir);
		assertTrue(output[0].startsWith("Running on java version: "));
		assertEquals("Error parsing XML file:", output[2]);
		assertEquals("Exiting...", output[output.length - 1]);
	}

	/** Runs AdventureUI.main in its own java process; its output, a line each. */
	private String[] startGameIn(File dir) throws Exception {
		// Same java binary and classpath as this JVM, working directory set to dir so the relative
		// adventure path resolves inside it, and stderr merged into stdout.
		Process game = new ProcessBuilder(new String[] { System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "com.obnetor.games.adventure.ui.AdventureUI" })
				.directory(dir).redirectErrorStream(true).start();
		InputStream in = game.getInputStream();
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Reads all output before waitFor, so the child never blocks on a full pipe.
		for (int b = in.read(); b != -1; b = in.read()) {
			output.write(b);
		}
		// Both failures must end the process with status 1.
		assertEquals(1, game.waitFor());
		return output.toString("UTF-8").split("\n");
	}

	private void write(File file, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		// UTF-8 bytes keep the umlauts that the XML text holds.
		out.write(text.getBytes("UTF-8"));
		out.close();
	}
}
