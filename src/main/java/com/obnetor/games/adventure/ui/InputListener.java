package com.obnetor.games.adventure.ui;

/**
 * This class' declared methods are recommended to use
 * with classes that are able to pass "input lines"
 * (that have different kind of formatting...) 
 * 
 */
public interface InputListener
{
	/**
	 * This method is used to pass an input event that
	 * has anything to do with text.
	 * 
	 * @param inputLine The line of text that was entered.
	 */
	public void handleInputEvent( String inputLine );
	
}
