package com.obnetor.games.adventure.data;

import java.util.Iterator;
import java.util.List;

public class Adventure {
	private String name;
	private String author;
	
	private String introductionText;
	private List doorList;
	private List roomList;
	private Room startRoom;
	private List generalCommands;
	private List responses;
	
	
	public String getAuthor() {
			return author;
	}

	public void setAuthor(String adventureAuthor) {
			author = adventureAuthor;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getIntroduction() {
		return introductionText;
	}
	
	public void setDoorList(List doors) {
		doorList = doors;
	}
	
	public void setRoomList(List rooms) {
		roomList = rooms;
	}
	
	public void setStartRoom(Room firstRoom) {
		startRoom = firstRoom;
	}
	
	public void setGeneralCommands(List commands) {
		generalCommands = commands;
	}
	
	public List getGeneralCommands() {
		return generalCommands;	
	}
	
	public Room getFirstRoom() {
		return startRoom;
	}

	public void setIntroduction(String introduction) {
		introductionText = introduction;
	}
	
	public void setResponses(List responses) {
		this.responses = responses;
	}
	
	public List getResponses() {
		return responses;
	}
	
	/**
	 * Finds given room from room list.
	 * <p>
	 * Return null if room is not found.
	 * @param roomId room identifier
	 * @return the room with the given identifier, or null
	 */
	public Room getRoom(String roomId) {
		// Throws if no room list has been set; a null roomId yields null only if no room's
		// getId() returns null first.
		for(Iterator it=roomList.iterator(); it.hasNext();) {
			Room nextRoom = (Room)it.next();
			// Matches the exact, case-sensitive room id; the first match in list order wins, so
			// duplicate ids hide later rooms.
			if (nextRoom.getId().equals(roomId)==true)
				return nextRoom;
		}
		return null;
	}

}
