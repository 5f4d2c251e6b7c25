/*
 * Draws a bulleted list of item descriptions inside a text area, offset from the panel's
 * background image. Items keep insertion order, and draw does nothing while the element is hidden.
 * Rows go down by the font's character height plus its line spacing.
 */
package com.obnetor.games.adventure.ui;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TextList extends UIElement {
	
	private List items;
	private BitmapFont textAreaFont;
	private int textAreaX, textAreaY;
	private int textAreaWidth, textAreaHeight;
	private int lineLength;
	
	public TextList(String filename, TextureLoader textureLoader, int width, int height, BitmapFont font, int textAreaX, int textAreaY, int textAreaWidth, int textAreaHeight) {
		
		loadImage(filename, textureLoader, width, height);
		textAreaFont = font;
		this.textAreaX = textAreaX;
		this.textAreaY = textAreaY;
		this.textAreaWidth = textAreaWidth;
		this.textAreaHeight = textAreaHeight;
		
		lineLength = textAreaWidth / font.getCharacterWidth();
		
		items = new LinkedList();
	}
	
	public void update() {
		super.update();
	}
	
	public void draw() {
		if (isVisible) {
		
			backgroundImage.draw((int)positionX, (int)positionY);
			int startX = textAreaX + (int)positionX;
			int startY = textAreaY + (int)positionY;
			for (Iterator iter = items.iterator(); iter.hasNext();) {
				String item = (String)iter.next();
				textAreaFont.drawString("* " + item, null, startX, startY);
				// For example, with character height 16 and line spacing 4, the rows sit at
				// startY, startY+20 and startY+40.
				startY += textAreaFont.getCharacterHeight() + textAreaFont.getLineSpacing();
			}
		}
	}
	
	
	/**
	 * The id is not kept. Only the description is stored, so adding the same description twice
	 * lists it twice.
	 */
	public void addItem(final int id, final String description ) {
		items.add(description);
	}
	
	public void removeItem(final String description) {
		
		// Items are matched by string equality, and only the first equal entry is removed.
		items.remove(description);
	}
}
