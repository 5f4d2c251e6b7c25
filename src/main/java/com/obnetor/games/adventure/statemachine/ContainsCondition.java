package com.obnetor.games.adventure.statemachine;

import com.obnetor.games.adventure.game.AdventureControl;

public class ContainsCondition implements Condition
{
	// Kinds of containers that can be checked for an item or the player.
	public static final int CONTAINER_TYPE_ROOM = 1;
	public static final int CONTAINER_TYPE_INVENTORY = 2;

	private String errorString;
	private String containerName;
	private int containerType;
	private String itemName;
	private boolean isNegated;

	/**
	 * Negated inverts the whole result; itemName must be non-null for room checks.
	 */
	public ContainsCondition( int containerType, String containerName, String itemName, String errorString, boolean negated )
	{
		this.containerType = containerType;
		this.containerName = containerName;
		this.errorString = errorString;
		this.isNegated = negated;
		this.itemName = itemName;
	}
    
	public boolean isMet( AdventureControl gameControl )
	{
		boolean result = false;
		
		System.out.println( "tutkitaan ehtoa..." );
		// An unknown container type leaves result false, so a negated condition with a bad type
		// passes.
		switch( containerType )
		{
			case CONTAINER_TYPE_ROOM:
				// Here we will see if the room contains an item (any type) or
				// the player.
				System.out.println( "container-ehto: room" );
				// "PLAYER" is a reserved item name meaning the player, checked against the current
				// room id.
				if( itemName.equals("PLAYER") )
				{
					if( gameControl.getCurrentRoomId().equals( containerName ) )
					{
						System.out.println( "player... ok" );
						result = true;
					}
				}
				else
				{
					if( gameControl.getItemInRoom( containerName, itemName ) != null )
					{
						System.out.println( "item ... ok" );
						result = true;
					}
				}
			break;

			case CONTAINER_TYPE_INVENTORY:
				// Here we will check that we have the item... Player's inventory
				// is the only kind.
				System.out.println( "container-ehto: inventory - " + itemName );
				if( gameControl.getItemInInventory( itemName ) != null )
				{
					System.out.println( "ok" );
					result = true;
				}
			break;
		}
		
		// Negation is applied after the container check, so "item not in room" uses the same
		// lookup.
		if( isNegated )
		{
			System.out.println( "negated... " + !result );
			return !result;
		}
		else
		{
			System.out.println( "normal... " + result );
			return result;
		}
				
	}

	public String getErrorString()
	{
		return errorString;
	}


}
