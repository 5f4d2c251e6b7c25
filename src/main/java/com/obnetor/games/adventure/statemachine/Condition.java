/*
 * Transitions check conditions in order, and the first unmet one's error text is shown to the
 * player.
 */
package com.obnetor.games.adventure.statemachine;

import com.obnetor.games.adventure.game.AdventureControl;

public interface Condition
{
	public boolean isMet( AdventureControl gameControl );
	/**
	 * Transition.follow calls length() on this text and prints it only when it is non-empty.
	 */
	public String getErrorString();
}
