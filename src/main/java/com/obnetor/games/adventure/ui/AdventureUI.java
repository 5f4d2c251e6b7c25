package com.obnetor.games.adventure.ui;

import com.obnetor.games.adventure.data.Adventure;
import com.obnetor.games.adventure.game.AdventureControl;
import com.obnetor.games.adventure.game.CommandParser;
import com.obnetor.games.adventure.reader.AdventureReader;

import java.awt.Font;

import org.lwjgl.LWJGLException;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.PixelFormat;
import org.lwjgl.util.glu.GLU;

/**
 * This class is where we combine all uis together to run the 
 * game...
 * 
 */
public class AdventureUI
{
	/**
	 * Static so requestExitGame can end the loop without a reference; read once per frame in
	 * updateLogic.
	 */
	private static boolean closeRequested = false;
	
	// Adventure datamodel from XML-hierarchy structure.
	private Adventure adventureData;

	// AdventureControl is a class that connects the adventure logic to the ui.
	// It's just a facade...
	private AdventureControl adventureControl;

	// Flag that tells if we are supposed to be playing the game or not.
	private boolean isGameRunning = true;

	// Screen resolution is now fixed.
	// That's a piece of piss to change, though.
	private int screenWidth;
	private int screenHeight;
	private TextureLoader textureLoader;

	// User interface components... Probably need a list of them...

	// This is just an image in the background.
	private TexturedImage backgroundImage;

	// Title is just a place where you'll see the name of the game
	// and things like romantic pictures of the character.
	private UIElement title;
	
	// Inventory.
	private UIElement inventory;
	
	// Game text area.
	private UIElement gameArea;
	
	// Text-input area.
	private UIElement textInput;

	// Input parser object.
	private CommandParser parser;

	// The font used in game.
	private BitmapFont font;
	
	/**
	 * Constructor that just initializes all resources needed to start the game.
	 */
	public AdventureUI( Adventure adventure )
	{
		adventureData = adventure;
		// The control gets this UI, so it can reach the text area and inventory list.
		adventureControl = new AdventureControl( adventure, this );

		// Default screen size: 1024 x 768...
		screenWidth = 1024;
		screenHeight = 768;
		// Without a window the game cannot be played, so it exits at once.
		if ( !initGraphics( adventure.getName(), false, screenWidth, screenHeight, 32 ) )
		{
			System.exit( -1 );
		}
		
		initKeyboard();
		
		initGameResources();
	}

	/**
	 * Here we will create a window using the graphics library and it's interface.
	 */
	private boolean initGraphics( String gameName, boolean fullScreen, int width, int height, int bitsPerPixel )
	{
		// Full-screen skips window creation entirely.
		if ( !fullScreen ) 
		{
			int x = 0;
			int y = 0;
			try
			{
				Display.setTitle( gameName );
				Display.setLocation( x, y );
				Display.setDisplayMode( new DisplayMode( width, height ) );
				Display.create( new PixelFormat( bitsPerPixel, 0, 0, 0, 0 ) );
			}
			catch ( LWJGLException e )
			{
				e.printStackTrace();
				return false;
			}
		}
        
		GL11.glMatrixMode( GL11.GL_PROJECTION );
		GL11.glLoadIdentity();
		// Top and bottom are swapped so y grows downward, in pixels: (0,0) is top-left, (1024,768)
		// bottom-right.
		GLU.gluOrtho2D( 0.0f, width, height, 0.0f );
		GL11.glMatrixMode( GL11.GL_MODELVIEW );
		GL11.glLoadIdentity();
		
		GL11.glEnable( GL11.GL_TEXTURE_2D );

		// Standard alpha blending, needed for glyph and panel transparency; depth testing is off
		// since elements are drawn back to front.
		GL11.glBlendFunc( GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA );
		GL11.glEnable( GL11.GL_BLEND );
		GL11.glDisable( GL11.GL_DEPTH_TEST );

		return true;
	 }


	/**
	* Here we initialize the keyboard with a buffer so that the key presses
	* made by the user can be read afterwards.
	*/
	private void initKeyboard()
	{
		try
		{
			// The keyboard always buffers and translates, so typed characters can be read as text
			// after the frame.
			Keyboard.create();
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			// Without a keyboard the game cannot be played, so it exits at once.
			System.exit( -1 );
		}
	}
	
	/**
	 * This method loads all resources that the game will use.
	 */
	private void initGameResources()
	{		
		// Create new texture loader for the images of this game.
		textureLoader = new TextureLoader();
		
		// BitmapFont class will build itself from a system font.
		font = new BitmapFont( "Courier New", Font.BOLD );
		
		backgroundImage = new TexturedImage( "data/background.gif", textureLoader, screenWidth, screenHeight );
		backgroundImage.setOpacity( 1.0f );
	
		title = new ImageCaption( "data/title.png", textureLoader, 550, 115 );
		// Centred horizontally: (1024 - 550) / 2 = 237.
		title.setPosition( ( screenWidth - 550 ) / 2, 10 );
		title.setOpacity( 1.0f );
		title.show();

		// The last four numbers are the text box offset and size inside the panel image.
		inventory = new TextList( "data/inventory.png", textureLoader, 256, 600, font, 25, 105, 204, 470 );
		inventory.setPosition( 765, 100 );
		inventory.setOpacity( 0.6f );
		inventory.show();

		gameArea = new TextArea( "data/gamearea.png", textureLoader, 760, 600, font, 20, 45, 720, 530 );
		gameArea.setPosition( 5, 100 );
		gameArea.setOpacity( 0.6f );
		gameArea.show();

		// The console feeds each entered line to the parser.
		textInput = new TextConsole( "data/console.png", textureLoader, 1000, 66, font,  15, 28, 885, 30 );
		textInput.setPosition( 10, 690 );
		textInput.setOpacity( 0.6f );
		textInput.show();

		parser = new CommandParser( adventureControl, adventureData );
		( ( TextConsole )textInput ).registerListener( parser );
	}
	
	/**
	 * This method is the main method in which we are running all the stuff that is
	 * needed to play the game.
	 */
	public void run()
	{
		adventureControl.startGame();

		// main game loop
		while ( isGameRunning )
		{
			// Let's first check what's up with input. If escape or close is hit, we'll 
			// leave this place.
			if ( Display.isCloseRequested() || Keyboard.isKeyDown( Keyboard.KEY_ESCAPE ) )
			{
				isGameRunning = false;
			}

			// Logic runs before drawing so each frame shows the latest state.
			updateLogic();

			renderGraphics();
		}

		// clean up this mess
		Display.destroy();
	}

	private void updateLogic()
	{
		title.update();
	
		inventory.update();
	
		gameArea.update();
	
		textInput.update();

		if ( closeRequested )
		{
			isGameRunning = false;
		}
	}

	private void renderGraphics()
	{
		GL11.glClearColor( 0, 0, 0, 1 );
		GL11.glClear( GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT );

		// Modelview matrix is the view we are currently going to see.
		// We reset all matrices to ensure that old versions of matrices do not
		// affect us.
		GL11.glMatrixMode( GL11.GL_MODELVIEW );
		GL11.glLoadIdentity();
		
		// Background is drawn first; later elements draw over it in order.
		backgroundImage.draw( 0, 0 );

		title.draw();

		inventory.draw();
		
		gameArea.draw();

		textInput.draw();
		
		Display.update();
	}

	/**
	 * Sets the flag that makes the game loop end.
	 */
	 public static void requestExitGame()
	 {
		 closeRequested = true;
	 }

	 /**
	  * The cast assumes gameArea was built as a TextArea in initGameResources.
	  */
	 public TextArea getTextArea()
	 {
	 	return ( TextArea ) gameArea;
	 }
	 
	 public TextList getInventoryList()
	 {
	 	return ( TextList ) inventory;
	 }
	 
	/**
	 * This is the main method that is used to run the whole game.
	 */
	public static void main( String[] args )
	{
		// Java machine stuff... - JRE - check it out.
		String version =  System.getProperty( "java.version" );
		String classpath = System.getProperty( "java.class.path" );

		// Check if the JVM is the version we need		
		if ( version.compareTo( "1.5" ) >= 0 )
		{
			System.out.println( "Running on java version: " + version );
			System.out.println( "Classpath: " + classpath );
		}
		else
		{
			System.out.println( "You need to have Java Runtime Environment version 1.5 or later." );
			System.out.println( "It can be downloaded from http://java.sun.com" );
			return;
		}

		// Run the game!
		// -> the game needs to read XML-file.
		AdventureUI adventure = new AdventureUI( new AdventureReader( "data/jouluseikkailu.fi.xml" ).getAdventure() );
		adventure.run();
	}
	
}
