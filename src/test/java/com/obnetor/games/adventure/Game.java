package com.obnetor.games.adventure;

import com.obnetor.games.adventure.game.AdventureControl;
import com.obnetor.games.adventure.game.CommandParser;
import com.obnetor.games.adventure.reader.AdventureReader;
import com.obnetor.games.adventure.ui.AdventureUI;
import com.obnetor.games.adventure.ui.TextLine;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

/**
 * Test helper: the game as AdventureUI joins it, read from an adventure file, with its own control
 * and parser, and the lines of its game area.
 */
public class Game {

	/**
	 * The path is resolved against the working directory. ReaderTest relies on this to start the
	 * game in a folder of its own.
	 */
	public static final String ADVENTURE_FILE = "data/jouluseikkailu.fi.xml";

	public final AdventureUI ui;
	public final AdventureControl control;
	public final CommandParser parser;

	public Game(String adventureFile) throws Exception {
		ui = new AdventureUI(new AdventureReader(adventureFile).getAdventure());
		control = (AdventureControl) field(ui, "adventureControl");
		parser = (CommandParser) field(ui, "parser");
	}

	/**
	 * Hands a line to the parser as the console does on Return.
	 * @return what the game area got, a line each
	 */
	public String play(String line) throws Exception {
		// Lines from before the call are skipped, so the result holds only this line's echo and
		// response.
		int before = lines().size();
		parser.handleInputEvent(line);
		return text(before);
	}

	public List lines() throws Exception {
		return (List) field(ui.getTextArea(), "lines");
	}

	/** The game area's lines from the given one on, each ending in a newline. */
	public String text(int from) throws Exception {
		StringBuffer text = new StringBuffer();
		// A from equal to the size gives an empty string. A from past the end throws
		// IndexOutOfBoundsException.
		for (Iterator i = lines().listIterator(from); i.hasNext();) {
			text.append(((TextLine) i.next()).getText()).append('\n');
		}
		return text.toString();
	}

	/**
	 * Reads a field by name, private or not, from the object's class or the nearest superclass
	 * declaring it. It throws NoSuchFieldException if none declares it.
	 */
	public static Object field(Object object, String name) throws Exception {
		for (Class c = object.getClass(); ; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(object);
			} catch (NoSuchFieldException e) {
				// The search ends at Object, which has no superclass.
				if (c.getSuperclass() == null) {
					throw e;
				}
			}
		}
	}

	/**
	 * A player at the keyboard, in a thread of its own while the game loop runs: once the window
	 * is up, java.awt.Robot types each String, holds each Integer key code down for a few frames
	 * and runs each Runnable.
	 */
	public static Thread player(final Object[] keys) {
		Thread player = new Thread() {
			public void run() {
				try {
					Robot robot = new Robot();
					// The robot waits 20 ms after each event.
					robot.setAutoDelay(20);
					// This gives the window time to come up before any key is typed.
					robot.delay(2000);
					robot.mouseMove(500, 400);
					for (int i = 0; i < keys.length; i++) {
						if (keys[i] instanceof String) {
							String text = (String) keys[i];
							for (int c = 0; c < text.length(); c++) {
								int code = KeyEvent.getExtendedKeyCodeForChar(text.charAt(c));
								robot.keyPress(code);
								robot.keyRelease(code);
							}
						} else if (keys[i] instanceof Integer) {
							robot.keyPress(((Integer) keys[i]).intValue());
							// The key is held for 300 ms so the game loop sees it down in at least
							// one frame.
							robot.delay(300);
							robot.keyRelease(((Integer) keys[i]).intValue());
						} else {
							robot.delay(500);
							((Runnable) keys[i]).run();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// As a daemon, a player still typing does not keep the JVM alive after the test.
		player.setDaemon(true);
		player.start();
		return player;
	}
}
