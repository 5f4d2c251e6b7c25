package com.obnetor.games.adventure.statemachine;

import com.obnetor.games.adventure.game.AdventureControl;

import java.util.Iterator;
import java.util.List;

/**
 * This class models the states of the game by using flags.
 * It tries to make the job of making flag-based rules easier for the
 * user (= game designer).
 * 
 */
public class StateMachine
{
	// Current state of this state machine.
	private State currentState;

	// List of states this state machine has.
	private List states;

	// List of transitions between states.
	private List transitions;

	/**
	 * Picks the first state marked initial; if none, falls back to the first in the list, so an
	 * empty list throws here.
	 */
	public StateMachine( List states, List transitions )
	{
		this.states = states;
		this.transitions = transitions;
		this.currentState = null;

		for (Iterator i = states.iterator(); i.hasNext(); )
		{
			State nextState = (State) i.next();
			if ( nextState.isInitialState() )
			{
				currentState = nextState;
				break;
			}
		}
    
		// If no initial state has been found we'll set the first state in the
		// list as initial state...
		if (currentState == null)
		{
			currentState = (State) states.get( 0 );
		}
	}

	/**
	 * This method tries to execute a state change by executing everything.
	 *
	 * @param trigger    The thing that triggers the transition.
	 * @param game       GameControl class that communicates with the whole game.
	 *
	 * @return  true if a state-change was executed with this trigger, or if a
	 *          matching transition was found but could not be followed;
	 *          false otherwise.
	 */
	public boolean executeStateChangeTrigger(String trigger, AdventureControl game)
	{
		// Iterate all transitions and see which one can be executed.
		// Note: One trigger can trigger only one transition for one start state.
		boolean triggerFound = false; // Does any start state have trigger?
		for (Iterator i = transitions.iterator(); i.hasNext(); )
		{
			Transition nextTransition = (Transition) i.next();
			// Start state is compared by identity; a null start state means the transition applies
			// from any state.
			if ((nextTransition.getStartState() == currentState) ||
					(nextTransition.getStartState() == null))
			{
				if (nextTransition.isTriggeredBy(trigger))
				{
					// We found the transition with matching trigger and start state.
					// Let's try to move to next state.
					State nextState = nextTransition.follow(game);
					// A matching transition whose conditions fail still counts as handled, so the
					// caller knows the trigger was recognised and its error text was shown.
					if (nextState != Transition.STATE_NOT_CHANGED)
					{
						// We changed state. Trigger execution worked.
						System.out.println("tapahtui siirtymä...");
						System.out.println("uusi tila: "+nextState.getName());
						// we only do one state change...
						currentState = nextState;
						// The first transition that succeeds wins; later matches for the same
						// trigger are not tried.
						return true;
					}
					else
					{
						triggerFound = true;
					}
				}
			}
		}
		return triggerFound;
	}

	/**
	 * 
	 * @return current state of this game.
	 */
	public State getCurrentState()
	{
		if (currentState == null)
		{
			System.out.println("current state is null!!");
		}
		return currentState;
	}

	/**
	 *  A method that iterates all auto-trigger transitions that are available in current game state.
	 */
	public void executeAutoActions(AdventureControl control)
	{
		Transition transition = null;
		
		// Iterate all transitions and see which one can be executed.
		for (Iterator i = transitions.iterator(); i.hasNext();)
		{
			transition = (Transition) i.next();
      
			// Unlike triggers, auto transitions need an exact start state; null start states never
			// auto-run.
			if ((transition.getStartState() == currentState) && transition.isAutoTriggered(control))
			{
				// This transition is auto-executed....
				State nextState = transition.follow(control);
				// The state changes mid-loop, so later transitions in the list are tested against
				// the new state and can chain in one pass.
				currentState = nextState;
			}
		}    
	}

}
