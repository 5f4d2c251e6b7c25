/*
 * Implements a one-line text entry field drawn over a background image. update drains the LWJGL
 * keyboard event queue: typed characters are appended, Backspace deletes the last one, and Return
 * records the line in a history, hands it to every registered InputListener, then clears it. A
 * scrolling window of windowLength characters starting at windowStartPosition follows the cursor,
 * so draw shows only that slice and an underscore cursor. update calls UIElement.update first, so
 * the panel's slide still happens each frame.
 */
package com.obnetor.games.adventure.ui;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.lwjgl.input.Keyboard;

public class TextConsole extends UIElement {
	private String currentTextLine;
	private int currentTextPosition;
	private List typeHistory;
	private int windowStartPosition;
	private int windowLength;
	private BitmapFont font;
	private int textFieldUpperLeftX;
	private int textFieldUpperLeftY;
	private List listeners;
	
	public TextConsole(String filename, TextureLoader textureLoader, int width, int height, BitmapFont font, int textFieldUpperLeftX, int textFieldUpperLeftY, int textFieldWidth, int textFieldHeight) {
		loadImage(filename, textureLoader, width, height);
		windowStartPosition = 0;
		currentTextPosition = 0;
		// windowLength is how many whole characters fit in the field: for example, a 200-pixel
		// field with 8-pixel characters gives 25.
		windowLength = textFieldWidth / font.getCharacterWidth();
		currentTextLine = new String();
		typeHistory = new LinkedList();
		listeners = new LinkedList();
		this.font = font;
		this.textFieldUpperLeftX = textFieldUpperLeftX;
		this.textFieldUpperLeftY = textFieldUpperLeftY;
	}

	public void update() {
		super.update();
		
		Keyboard.poll();
		while (Keyboard.next()) {
			if (Keyboard.getEventKeyState()) {
				if (Keyboard.getEventKey() == Keyboard.KEY_ESCAPE) {
					// Returning here drops every event still queued after Escape for this frame, not
					// just the current one.
					return;
				}
				if ((Keyboard.getEventKey() == Keyboard.KEY_LSHIFT) || (Keyboard.getEventKey() == Keyboard.KEY_RSHIFT)) {
					continue;
				}
				if (Keyboard.getEventKey() == Keyboard.KEY_UP) {
					// the up key leaves the text unchanged
				} else if (Keyboard.getEventKey() == Keyboard.KEY_BACK) {
					// Only the last character can be removed, so this acts only when the cursor is
					// at the end of a non-empty line.
					if (currentTextPosition > 0 && currentTextPosition >= (currentTextLine.length())) {
						currentTextLine = currentTextLine.substring(0, currentTextLine.length() - 1);
						// When the window ends exactly at the cursor, it moves back one so the
						// shorter text still fills it: with windowLength 25, start 3 and position
						// 28, start becomes 2.
						if (currentTextPosition == windowStartPosition + windowLength) {
							windowStartPosition--;
						}
						currentTextPosition--;
					}
				} else if (Keyboard.getEventKey() == Keyboard.KEY_RETURN) {
					
					// pass the player's text to the listeners.
					typeHistory.add(currentTextLine);

					// Listeners are called in registration order, and each gets the same line
					// after it has been added to the history.
					for (Iterator iter = listeners.iterator(); iter.hasNext();) {
						InputListener l = (InputListener)iter.next();
						l.handleInputEvent(currentTextLine);
					}
					
					// Resetting the position and window together keeps the cursor and the slice in
					// step for the next line.
					currentTextLine = new String();
					currentTextPosition = 0;
					windowStartPosition = 0;
				} else if (Keyboard.getEventCharacter() != Keyboard.CHAR_NONE) {
					// Keys that type no character, such as arrows or Ctrl, leave the text unchanged.
					char keyPressed = Keyboard.getEventCharacter();
					if (currentTextPosition >= currentTextLine.length()) {
						currentTextLine += keyPressed;
					}
					currentTextPosition++;
				}

				// Each event moves the cursor by at most one, so shifting the window by one keeps
				// the cursor inside it: with windowLength 25 and start 0, typing a 26th character
				// makes position 26, so start becomes 1.
				if (currentTextPosition > (windowStartPosition + windowLength)) {
					windowStartPosition++;
				} else if (currentTextPosition < windowStartPosition) {
					windowStartPosition--;
				}
			}
		}
	}
	
	public void draw() {
		
		backgroundImage.draw((int)positionX, (int)positionY);
		
		String s = currentTextLine;
		// Text that fits is drawn whole; longer text is cut to the windowLength characters
		// beginning at windowStartPosition.
		if (currentTextLine.length() > windowLength) {
			s = currentTextLine.substring(windowStartPosition, windowStartPosition+windowLength);
		}
		
		font.drawString(s, null, (int)positionX + textFieldUpperLeftX, (int)positionY + textFieldUpperLeftY);
		// The cursor goes at its offset within the window, counted from the text field's left edge.
		int cursorX = (int)positionX + textFieldUpperLeftX + ((currentTextPosition - windowStartPosition) * font.getCharacterWidth());
		font.drawString("_", null, cursorX, (int)positionY + textFieldUpperLeftY);
	}
	
	/**
	 * Listeners are held in a list, so registering the same one twice makes it receive each line
	 * twice.
	 */
	public void registerListener(InputListener listener) {
		listeners.add(listener);
	}
}
