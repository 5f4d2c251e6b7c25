package com.obnetor.games.adventure.game;

import com.obnetor.games.adventure.data.Adventure;
import com.obnetor.games.adventure.data.Door;
import com.obnetor.games.adventure.data.Item;
import com.obnetor.games.adventure.data.Room;
import com.obnetor.games.adventure.ui.AdventureUI;
import com.obnetor.games.adventure.ui.TextArea;
import com.obnetor.games.adventure.ui.TextLine;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * AdventureControl is used to control gameflow.
 */
public class AdventureControl {
    
    private Adventure adventureData;
    private AdventureUI adventureUI;
    private Room currentRoom;
    private List inventory;
    
    public AdventureControl(Adventure adventureData, AdventureUI adventureUI) {
        this.adventureData = adventureData;
        this.adventureUI = adventureUI;
        // Starts in the adventure's start room; setStartRoom must be called before construction or
        // currentRoom stays null.
        currentRoom = adventureData.getFirstRoom();
        inventory = new LinkedList();
    }

    /**
     * Move player to a new location.
     * @param direction move direction in string
     * @return true if the move was a success
     */
    public boolean move(String direction) {
        Door target = currentRoom.getDoor(direction);
        // Closed and missing doors both return false so the caller prints one error message.
        if (target != Room.DIRECTION_NOT_AVAILABLE) {
            if (target.isOpen()) {
                // A door built from a room id must have been linked first, or currentRoom becomes
                // null.
                currentRoom = target.getTargetRoom();
                printRoomInformation(currentRoom);
                return true;
            } else {
                return false;
            }
        } else {
            return false;            
        }
    }

    /**
     * Print basic information of current room. This includes;
     * <ul>
     *  <li> room name
     *  <li> room description
     *  <li> possible directions to walk
     *  <li> items in current room
     * </ul>
     * @param room targeted room.
     */
    private void printRoomInformation(Room room) {
        printMessage("",TextArea.GAME_TEXT);
        printMessage(room.getName() + ":", TextArea.TITLE_TEXT);
        
        printMessage(room.getDescription(),TextArea.GAME_TEXT);
        printMessage("",TextArea.GAME_TEXT);
        // Section headers use TITLE_TEXT, body text GAME_TEXT.
        printMessage("Huoneesta pääsee:", TextArea.TITLE_TEXT);
        
        // get doors in this room
        List doors = room.getDoors();
        Iterator it = doors.iterator();
        // Leading space indents the list; closed doors are shown in parentheses, e.g. " north,
        // (east)".
        String doorText = new String(" "); 
        boolean firstListItem = true;
        while (it.hasNext()) {
            Door door = (Door)it.next(); 	
            String direction = door.getDirection();
            if (firstListItem==true)
                firstListItem = false;
            else
                doorText += ", ";

            if (door.isOpen()==false)
                doorText += "(" + direction + ")";
            else
                doorText += direction;
        }
        printMessage(doorText, TextArea.GAME_TEXT);
        printMessage("", TextArea.GAME_TEXT);
        
        // identify room items
        List roomItems = room.getItems();
        // The header is printed when the room has any item, even if all are invisible, leaving an
        // empty list line.
        if (roomItems.size() > 0) {
            printMessage("Huoneessa on:", TextArea.TITLE_TEXT);
            it = room.getItems().iterator();
            String itemText = new String(" "); 
            firstListItem = true;
            while (it.hasNext()) {
                Item item = (Item)it.next();
                if (item.isVisible()) {
                    if (firstListItem == true)
                        firstListItem = false;
                    else
                        itemText += ", ";
                    itemText += item.getName();
                }
            }
            printMessage(itemText, TextArea.GAME_TEXT);
            printMessage("", TextArea.GAME_TEXT);
        }
    }
    
    public void printCurrentRoomInformation() {
        printRoomInformation(currentRoom);
    }
    
    /**
     * Print a line of text to UI's TextArea.  
     * @param s String of text
     */
    public void printMessage(String s, int messageType) {
        adventureUI.getTextArea().addTextLine(new TextLine(s,messageType));        
    }

    /**
     * Start the adventure. 
     */
    public void startGame() {
        // print introduction and description of current room
        printMessage(adventureData.getIntroduction(), TextArea.GAME_TEXT);
        printCurrentRoomInformation(); 
    }
    
    /**
     * Return door matching given direction or trigger in current room. If such a door is not 
     * in current room, this method returns null.
     *  
     * @param doorString direction or trigger of the door
     * @return
     */
    public Door getDoorInCurrentRoom(String doorString) {
        return currentRoom.getDoor(doorString);
    }    
    
    /**
     * Find item from adventure inventory.
     * @param name item ID or trigger, which should be found from inventory.
     * @return item from inventory matching name, or null.
     */
    public Item getItemInInventory(String name) {
        for (Iterator it=inventory.iterator();it.hasNext();) {
            Item item = (Item)it.next();
            // Console debug output.
            System.out.println("checking: " + item.getId() + " / " + item.getName());
            // Matches the exact id or a trigger prefix, unlike the room search, which uses
            // triggers only.
            if (item.getId().equals(name) || item.isTriggeredBy(name)) {
                return item;
            }
        }
        return null;        
    }
    
    /**
     * Return item from current room.
     * @param name item trigger, which should be found from current room.
     * @return item from roomItems triggered by name, or null.
     */
    public Item getItemInCurrentRoom(String name) {
        List roomItems = currentRoom.getItems();
        for (Iterator it=roomItems.iterator();it.hasNext();) {
            Item item = (Item)it.next();
            if (item.isTriggeredBy(name)) {
                return item;
            }
        }
        return null;        
    }    
 
    /**
     * Adds item from current room to inventory
     *
     */
    public void moveToInventory(Item item) {
        inventory.add(item);
        // New items are put at the top of the UI list, index 0.
        adventureUI.getInventoryList().addItem(0, item.getName());
        // Adds to the inventory before removing from the room, so the item is never in neither
        // list.
        currentRoom.removeItem(item);
    }
    
    public void removeFromInventory(Item item) {
        currentRoom.addItem(item);
        inventory.remove(item);
        // Removes from the UI list by display name, so two inventory items with the same name
        // share one entry.
        adventureUI.getInventoryList().removeItem(item.getName());   
    }
    
    /**
     * Get current room identifier
     * @return current room identifier
     */
    public String getCurrentRoomId() {
        return currentRoom.getId();
    }
    
    
    /**
     * Returns an item from given room.
     * @param roomId room identifier
     * @param itemId identifier of the item
     * @return
     */
    public Item getItemInRoom(String roomId, String itemId) {
        Room room = adventureData.getRoom(roomId);
        // Throws if roomId names no room, as getRoom then returns null.
        List items = room.getItems();
        for(Iterator it=items.iterator();it.hasNext();) {
            Item nextItem = (Item)it.next();
            if (nextItem.getId().equals(itemId)) {
                return nextItem;
            }
        }
        return null;
    }
    
    public void triggerAutoActionsInCurrentRoom() {
        List roomDoors = currentRoom.getDoors();
        for(Iterator it = roomDoors.iterator(); it.hasNext();) {
            Door door = (Door)it.next();
            // Doors run their auto actions before items; the item list must not change during this
            // loop.
            door.getStateMachine().executeAutoActions(this); 
        }
        List currentItems = currentRoom.getItems();
        for(Iterator it = currentItems.iterator(); it.hasNext();) {
            Item item = (Item)it.next();
            item.getStateMachine().executeAutoActions(this);
        }
    }

}
