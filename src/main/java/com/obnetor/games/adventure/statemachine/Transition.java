package com.obnetor.games.adventure.statemachine;

import com.obnetor.games.adventure.game.AdventureControl;
import com.obnetor.games.adventure.ui.TextArea;

import java.util.Iterator;
import java.util.List;

public class Transition
{
	/**
	 * Null doubles as "no change", so a transition whose target is null looks like a failed
	 * follow.
	 */
	public static final State STATE_NOT_CHANGED = null;
	
	private State startState;
	private State targetState;
	private String name;
	private List  triggers;
	private List  conditions;
	private List  actions;
	private String successText;
	private boolean isAutoTriggered;

	/**
	 * Stays from the last failed check; it is not cleared on success.
	 */
	private String errorText; // Error text of the first unmet condition, set in canBeFollowed.
	
	public Transition( String name, State start, State end,
	                   List triggers, List conditions, List actions,
										 String successText,
										 boolean autoTrigger )
	{
		this.startState = start;
		this.targetState = end;
		this.name = name;
		this.triggers = triggers;
		this.conditions = conditions;
		this.actions = actions;
		this.successText = successText;
		this.isAutoTriggered = autoTrigger;
	}
	
	/**
	 * Conditions are checked in list order and stop at the first failure; an empty list always
	 * passes.
	 */
	public boolean canBeFollowed( AdventureControl control )
	{
		for ( Iterator i = conditions.iterator(); i.hasNext(); )
		{
		Condition condition = ( Condition )i.next();
			if ( !condition.isMet( control ) )
			{
				errorText = condition.getErrorString();
				return false;
			}
		}

		return true;
	}
	
	public boolean isTriggeredBy( String trigger )
	{
		for ( Iterator i = triggers.iterator(); i.hasNext(); )
		{
			String nextTrigger = ( String ) i.next();
			// Exact, case-sensitive match against each listed trigger.
			if ( nextTrigger.equals( trigger ) )
			{
				return true;
			}
		}
		return false;
	}
	
	public boolean isAutoTriggered( AdventureControl control )
	{
		// Autotriggered transition will only tell that it can be executed if it
		// can actually be executed.
		
		if ( isAutoTriggered == true )
		{
			// canBeFollowed runs here and again in follow, so conditions are evaluated twice for
			// auto transitions.
			if ( canBeFollowed( control ) )
				return true;
		}

		return false;
	}
	
	// This method is called when the state machine notices that the trigger 
	// matches a transition (it was triggered)
	// The Transition class will choose will it run the actions and which selected
	// target state to return.
	public State follow( AdventureControl control )
	{
		// Actions run before the success text, and only when every condition holds.
		if ( this.canBeFollowed( control ) )
		{
			// Game has a normal method for providing this text for the user:	
			runActions( control );
			control.printMessage( "", TextArea.GAME_TEXT );
			control.printMessage( successText, TextArea.GAME_TEXT );
			control.printMessage( "", TextArea.GAME_TEXT );
			return targetState;
		}	
		else
		{
			// An empty error string prints nothing, giving a silent failure.
			if ( errorText.length() > 0 )
			{
				control.printMessage( "", TextArea.GAME_TEXT );
				control.printMessage( errorText, TextArea.GAME_TEXT );
				control.printMessage( "", TextArea.GAME_TEXT );
			}
			return STATE_NOT_CHANGED;
		}
	}

	public State getStartState()
	{
		return startState;
	}

	public String getErrorMessage()
	{
		return errorText;
	}

	private void runActions( AdventureControl control )
	{
		for ( Iterator i = actions.iterator(); i.hasNext(); )
		{
			Action nextAction = ( Action )i.next();
			nextAction.execute( control );
		}
	}

}
