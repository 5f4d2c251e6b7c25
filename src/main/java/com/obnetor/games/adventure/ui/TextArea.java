package com.obnetor.games.adventure.ui;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * TextArea class is just "a window" where we are able to write down some 
 * text in forming of a long text.
 * 
 */
public class TextArea extends UIElement
{

	// This is a plain list of text lines
	// that the text area is supposed to show.
	private List lines;

	// Each line printed has maximum length.
	// Longer lines are split into several lines.
	
	private int lineLength;

	// lineCount is just a constant value that is derived from
	// the text box height and the font height. It just basicly says how many lines
	// this particular TextArea is able to show user at any given moment.
	private int lineCount;
	
	private int textAreaX, textAreaY;
	private int textAreaWidth, textAreaHeight;
	private BitmapFont textAreaFont;

	// These are the types of text we can show
	// using TextArea.
	public static final int GAME_TEXT = 0;
	public static final int TITLE_TEXT = 1;
	public static final int PLAYER_TEXT = 2;

	/**
	 * Indexed by the TextLine type, so a type outside 0..2 throws when drawn.
	 */
	private static final Color TEXT_COLORS[] =
	{
		new Color( 240, 240, 255 ),                           // GAME_TEXT
		new Color( 0xE, 0x5E, 0xB8 ),  // TITLE_TEXT
		new Color( 0xFF, 0xFF, 0 ),   // PLAYER_TEXT
	};
	
	public TextArea( String imageFilename, TextureLoader loader,
			           int fullWidth, int fullHeight,
								 BitmapFont font,
								 int textBoxStartX, int textBoxStartY, int textBoxWidth, int textBoxHeight )
	{
		loadImage( imageFilename, loader, fullWidth, fullHeight );

		textAreaFont = font;
		textAreaX = textBoxStartX;
		textAreaY = textBoxStartY;
		textAreaWidth = textBoxWidth;
		textAreaHeight = textBoxHeight;

		// These values we might as well calculate once...
		lineLength = textBoxWidth / font.getCharacterWidth();
		// With the 12-pixel character height from the font plus spacing 7, a 530-pixel box holds
		// 530 / 19 = 27 lines.
		lineCount = textBoxHeight / ( font.getCharacterHeight() + font.getLineSpacing() );
		
		lines = new LinkedList();
	}
	
	public void update()
	{
		super.update();
	}
	
	public void draw()
	{
		if ( isVisible )
		{
			backgroundImage.draw( (int) positionX, (int) positionY);
	
			int x = textAreaX + ( int ) positionX;
			int y = textAreaY + ( int ) positionY;
			// Only the last lineCount lines are shown.
			int skiplines = lines.size() - lineCount;
			for (Iterator i = lines.iterator(); i.hasNext(); )
			{
				TextLine nextLine = ( TextLine ) i.next();
				if ( skiplines <= 0 )
				{
					textAreaFont.drawString( nextLine.getText(), TEXT_COLORS[ nextLine.getType() ], x, y );
					y += ( textAreaFont.getCharacterHeight() + textAreaFont.getLineSpacing() );
				}
				skiplines--;
			}
		}
	}

	/**
	 * Use this kind of method to add lines to the text area, unless you
	 * really know what to pass to the addTextLineWithNoNewlines method.
	 *
	 * @param line Line of text to be added.
	 */
	public void addTextLine( TextLine line )
	{
		if ( line == null )
		{
			return;
		}
		
		String lineText = line.getText();

		int newLineIndex = 0;
		do
		{
			// Look for a literal backslash-n sequence in the text.
			newLineIndex = lineText.indexOf( "\\n" );
			if ( newLineIndex != -1 )
			{
				// New line-character found. We parse it. Now we can say that the 
				// new line is wanted to be here.
				addTextLineWithNoNewLines( new TextLine( lineText.substring( 0, newLineIndex ), line.getType() ) );

				// Then take the rest away from the text variable.
				lineText = lineText.substring( newLineIndex + 2 );
			}

		}
			while ( newLineIndex != -1 );


		// Now we are left with the rest of the text with no more new lines in it.
		addTextLineWithNoNewLines( new TextLine( lineText, line.getType() ) );
	}	

	/**
	 * This is an internal method used by the addTextLine-method. 
	 * 
	 * @param line TextLine to be added.
	 */
	private void addTextLineWithNoNewLines( TextLine line )
	{
		if ( line == null )
		{
			return;
		}
		
		String lineText = line.getText();
		while ( lineText.length() > lineLength )
		{
			// Find the last space within the line length to split at.
			int spaceIndex = 0;
			int splitPoint = -1;
			
			do
			{
				spaceIndex = lineText.indexOf( ' ', spaceIndex );
				if ( spaceIndex == -1 )
				{
					break;
				}

				// Keeps the last space at or before lineLength; the split line keeps that space at
				// its end.
				if ( spaceIndex <= lineLength )
				{
					splitPoint = spaceIndex;
					spaceIndex++;
				}
			}
			while( spaceIndex < lineLength );

			if ( splitPoint == -1 )
			{
				// With no space in range, the cut is at lineLength, giving lineLength characters.
				splitPoint = lineLength - 1;
			}
			String splitLine = lineText.substring( 0, splitPoint + 1 );
			lines.add( new TextLine( splitLine, line.getType() ) );

			// The remainder loops until it fits within lineLength.
			lineText = lineText.substring( splitPoint + 1 );
		}

		lines.add( new TextLine( lineText, line.getType() ) );
	}


}
