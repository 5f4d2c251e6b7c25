package com.obnetor.games.adventure.statemachine;

import com.obnetor.games.adventure.game.AdventureControl;

public class Action
{
	/**
	 * Only subclasses carry behaviour; a bare Action is a no-op step in a transition.
	 */
	public Action()
	{
	}
	
	// Base action does nothing; subclasses define what is executed.
	public void execute( AdventureControl gameControl )
	{
	}
}
