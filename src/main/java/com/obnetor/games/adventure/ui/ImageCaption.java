package com.obnetor.games.adventure.ui;

/**
 * This is a specific image class that does not do anything more than just
 * show the image that is needed for it.
 * 
 */
public class ImageCaption extends UIElement
{
	/**
	 * Only shows its image; it has no text.
	 */
	public ImageCaption( String filename, TextureLoader loader, int width, int height )
	{
		loadImage( filename, loader, width, height );
	}

	// Draws the image to xpos and ypos position. They define the top-left corner
	// of the image boundaries.
	public void draw()
	{
		if ( isVisible )
		{
			// Position is a float; it is cut to whole pixels when drawn.
			backgroundImage.draw( (int) positionX, (int) positionY);
		}
	}
	
}
