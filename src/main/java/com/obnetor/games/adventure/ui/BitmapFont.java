package com.obnetor.games.adventure.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import org.lwjgl.opengl.GL11;

/**
 * This class is used to create and manage a bitmap font and draw to
 * the screen using it.
 * 
 */
public class BitmapFont
{
	/** base display list for the font set */
	private int base;

	/** OpenGL texture from cached image */
	private int texture;

	/** The width in pixels of the font */
	private int fontWidth;

	/** The height in pixels of the font */
	private int fontHeight;

	/** Values used to get color black and white */
	private static final Color OPAQUE_WHITE = new Color( 0xFFFFFFFF, true );
	private static final Color TRANSPARENT_BLACK = new Color( 0x00000000, true );
	
	/** Size of each glyph quad when drawn */
	private static final int FONT_IMAGE_WIDTH = 21;
	private static final int FONT_IMAGE_HEIGHT = 25;

	/** Pixels between character lines */
	private static final int LINE_SPACING = 7;

	/**
	 * Creates an instance of the BitmapFont class based with an abstract font name
	 * read from the system.
	 *
	 * @param fontName   Name of the font's family.
	 * @param fontWeight Font's weight type.
	 */
	public BitmapFont( String fontName, int fontWeight )
	{
		buildFont( fontName, fontWeight );
	}



	/**
	 * Returns the character width of this font.
	 *
	 * @return Width of each character in pixels.
	 */
	public int getCharacterWidth()
	{
		// Text advances by fontWidth / 2 pixels, so with width 21 each character takes 10 pixels.
		return fontWidth / 2;
	}

	/**
	 * Returns the character height of this font.
	 *
	 * @return Height of each character in pixels.
	 */
	public int getCharacterHeight()
	{
		return fontHeight / 2;
	}

	/**
	 * @return Amount of pixels between character lines.
	 */
	public int getLineSpacing()
	{
		return LINE_SPACING;
	}

	/**
	 * Draws a string with this font in desired color at the requested position.
	 * 
	 * @param text  String to be draw.
	 * @param color Color of the string.
	 * @param x     Position where to draw the first character.
	 * @param y     Position where to draw the first character.
	 */
	public void drawString( String text, Color color, int x, int y )
	{
		if ( text == null )
		{
			return;
		}

		// Push the matrix
	    GL11.glPushMatrix();

	    // Translate to position at specified coordinates.
		GL11.glTranslatef( x, y, 0 );

		if ( color != null )
		{
			// Set the color of text to desired one.
			GL11.glColor4f( color.getRed() / 255.0f, color.getGreen()/255.0f, color.getBlue()/255.0f, 1.0f );
		}
	
		// Bind the texture to be used in next drawString calls (session).
		GL11.glBindTexture( GL11.GL_TEXTURE_2D, texture );

		// Loop through all the characters in the string we are going to draw:
		// - draw the display list that is corresponding to the current character.
		// - move the GL model matrix at the correct next character position
		for ( int i = 0; i < text.length(); i++ )
		{
			// Only chars 0..255 have display lists; higher code points call lists outside this
			// font.
			GL11.glCallList( base + ( text.charAt( i ) ) );
			GL11.glTranslatef( fontWidth / 2, 0, 0 );
		}

		// Pop the matrix from the GL.
	    GL11.glPopMatrix();
	}

	/**
	 * This method ... well ... builds up the font that this class uses. It renders
	 * the given font family into a texture and then creates display lists for
	 * each character.
	 *
	 * NOTE: The objects we are going to use in this method might need clean-up afterwards.
	 */
	private void buildFont( String fontName, int fontWeight )
	{
		// Final bitmap will be 512x512 with 16x16 character cells, so each
		// cell is 32x32.
	    this.fontWidth = FONT_IMAGE_WIDTH;
		this.fontHeight = FONT_IMAGE_HEIGHT;

		// General font size values.
		int fontSize = 24;
		int bitmapSize = 512;
		boolean sizeFound = false;
		boolean directionSet = false;
		int delta = 0;

	    // Try iterating with different font sizes to find the largest one where
	    // a row of 16 characters fits into the bitmap.
		while ( !sizeFound )
		{
			Font font = new Font( fontName, fontWeight, fontSize ); 
			BufferedImage fontImage = new BufferedImage( bitmapSize, bitmapSize, BufferedImage.TYPE_4BYTE_ABGR );

			Graphics2D g = ( Graphics2D ) fontImage.getGraphics();
	    	g.setFont( font );

			FontMetrics metrics = g.getFontMetrics();

			// Check how big characters probably are based on instance of character W. Probably biggest.
			int width = metrics.stringWidth( "W" );
			int height = metrics.getHeight();
			int lineWidth;
			
			// Use the bigger of width and height as the cell size for a row of 16.
			if ( width > height )
			{
				// The larger of W's width and line height sets the cell, so 16 cells of 32 pixels
				// need size under 512.
				lineWidth = width * 16;
			}
			else
			{
				lineWidth = height * 16;
			}

			if (!directionSet) 
			{
				if (lineWidth > bitmapSize)
				{
					delta = -2;
				}
				else
				{
					delta = 2;
				}
				directionSet = true;
			}

			if (delta > 0) 
			{
				if (lineWidth < bitmapSize)
				{
					fontSize += delta;					
				}
				else 
				{
					sizeFound = true;
					fontSize -= delta;
				}
			}			
			else if (delta < 0) 
			{
				if (lineWidth > bitmapSize)
				{
					fontSize += delta;					
				}
				else 
				{
					// This size is the first that fits, so it is kept.
					sizeFound = true;
				}
			}			
		}
	  
	  	Font font = new Font( fontName, fontWeight, fontSize );
	  
	  	BufferedImage fontImage = new BufferedImage( bitmapSize, bitmapSize, BufferedImage.TYPE_4BYTE_ABGR );
		Graphics2D g = ( Graphics2D ) fontImage.getGraphics();
		g.setFont( font );
		g.setColor( OPAQUE_WHITE );
		g.setBackground( TRANSPARENT_BLACK );

		FontMetrics metrics = g.getFontMetrics();

		// Draw the characters to the image.
		// This is the area where we create the actual glyph-picture image.
		for ( int i = 0; i < 256; i++ )
		{
			// Character i sits in column i % 16, row i / 16; 'A' (65) goes to column 1, row 4.
			int x = i % 16;
			int y = i / 16;
			char[] ch = new char[] { ( char ) ( i ) };
			String temp = new String( ch );
			
			// Each character gets its own 32x32 cell.
			g.drawString( temp, ( x * 32 ) + 1, ( y * 32) + metrics.getAscent() );
		}

		// Flip the image vertically
		AffineTransform transform = AffineTransform.getScaleInstance( 1, -1 );
		transform.translate( 0, -fontImage.getHeight( null ) );
		AffineTransformOp transformOperation = new AffineTransformOp( transform, AffineTransformOp.TYPE_NEAREST_NEIGHBOR );
		fontImage = transformOperation.filter( fontImage, null );
		
		// Get the pixel values from the BufferedImage final frame...
		// A byte buffer is used because the image data includes alpha.
		ByteBuffer scratch = ByteBuffer.allocateDirect( 4 * fontImage.getWidth() * fontImage.getHeight() );

		// Get the data from the buffered image and put the data in the bytebuffer.
		byte[] data = ( byte[] ) fontImage.getRaster().getDataElements( 0, 0, fontImage.getWidth(), fontImage.getHeight(), null );
		scratch.clear();
		scratch.put( data );

		// move our ByteBuffer back to the start so we can read the data out
		scratch.rewind();
    
		// Create the new texture, activate it, and load the data in RGBA
		// mode (8 bits per channel) (to allow alpha channel) from the bytebuffer to
		// the texture.
		// First create a buffer where there is room for one int.
		IntBuffer buffer = ByteBuffer.allocateDirect( 4 ).order( ByteOrder.nativeOrder() ).asIntBuffer();

		GL11.glGenTextures( buffer );
		GL11.glBindTexture( GL11.GL_TEXTURE_2D, buffer.get( 0 ) );

		// Some scaling stuff makes it look nicer.
		GL11.glTexParameteri( GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR );

		GL11.glTexImage2D( GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, fontImage.getWidth(), fontImage.getHeight(),
				       0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, scratch);

		// This is where we store the texture that we use for our drawString -methods.
		// From now on we can use the texture with the font that we just created.
		texture = buffer.get( 0 );
	
		// Generate a base index for our characters' display lists.
		base = GL11.glGenLists( 256 );

		float textureDelta = 1.0f / 16;
	
		// Generate all characters.
		// We generate all characters as display lists into the graphics library.
		// This way the string drawer method can later just call these display lists
		// and just change the texture as a texture-block. In addition those lists
		// are not recreated every time we want to change the string's text. This
		// should save the performance.
		for ( int i = 0; i < 256; i++ )
		{
			float u = ( i % 16 ) / 16.0f;
			// The v flip matches the flipped image: row 0 starts at v = 1.0 and each row goes down
			// by 1/16.
			float v = 1.0f - (( i / 16) / 16.0f);
			GL11.glNewList( base + i, GL11.GL_COMPILE );
			GL11.glBindTexture( GL11.GL_TEXTURE_2D, texture );
			GL11.glBegin( GL11.GL_QUADS );
				// Textured quad of size fontWidth x fontHeight for this character.
				GL11.glTexCoord2f( u, v );
				GL11.glVertex2f( 0, 0);
		
				GL11.glTexCoord2f( u + textureDelta, v );
				GL11.glVertex2f( fontWidth, 0 );
		
				// The quad's y grows downward on screen while v falls, so glyphs appear upright.
				GL11.glTexCoord2f( u + textureDelta, ( v - textureDelta ) );
				GL11.glVertex2f( fontWidth, fontHeight );
		
				GL11.glTexCoord2f( u, v - textureDelta );
				GL11.glVertex2f( 0, fontHeight );
			GL11.glEnd();
			GL11.glEndList();
		}
	}	
}
