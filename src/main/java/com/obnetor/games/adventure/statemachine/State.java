package com.obnetor.games.adventure.statemachine;

import java.util.HashMap;

// This class describes the state of state machine, and flags that
// have something to do with that certain state....
// These are user-defined flags, like "RedKeyPlaced".
public class State
{
	/**
	 * Alias for null, so a transition with this start state matches any current state.
	 */
	public static final State STATE_SELF = null;

	private String name;

	private HashMap stateFlags;
	private boolean initialState;
	
	/**
	 * Flags must be a non-null map; isFlagSet and setFlag use it directly.
	 */
	public State( String name, boolean initial, HashMap flags )
	{
		this.name = name;
		initialState = initial;
		stateFlags = flags;
	}
  
	public String getName()
	{
		return name;
	}

	public boolean isInitialState()
	{
		return initialState;
	}

	/**
	 * Unknown flags read as false rather than failing.
	 */
	public boolean isFlagSet( String flag )
	{
		Boolean flagValue = ( Boolean ) stateFlags.get( flag );
		if (  flagValue != null )
		{
			return flagValue.booleanValue();
		}
		else
		{
			return false;
		}
	}

	public void setFlag( String flag, boolean value )
	{
		// Flags are kept in the map passed in, so the caller's map sees changes.
		stateFlags.put( flag, new Boolean( value ) );
	}
	
}
