/*
 * A room keeps its doors and items in the lists passed to its constructor; addItem and removeItem
 * change those same lists, so the caller's list sees each take or drop.
 */
package com.obnetor.games.adventure.data;

import java.util.Iterator;
import java.util.List;

public class Room {

    private String id;
    private String name;
    private String description;
    private List doors;
    private List items;

    public static final Door DIRECTION_NOT_AVAILABLE = null;

    public Room(String id, String name, String description, List doors, List items) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.doors = doors;
        this.items = items;
    }

    public Door getDoor(String trigger) {
        // Scans doors in list order and returns the first whose direction equals the word exactly
        // or whose trigger starts with it, else null through DIRECTION_NOT_AVAILABLE.
        Door foundTarget = DIRECTION_NOT_AVAILABLE;
        for(Iterator it=doors.iterator();it.hasNext();) {
            Door door = (Door)it.next();
            if (door.getDirection().equals(trigger) || door.isTriggeredBy(trigger)) {
                foundTarget = door;
                break;
            }
        }
        return foundTarget;
    }    
    
    public String getDescription() {
        return description;
    }

    public List getDoors() {
        return doors;
    }

    public List getItems() {
        return items;
    }
    
    

    public String getName() {
        return name;
    }

    public void removeItem(Item item) {
        // Removes only the first equal entry.
        items.remove(item);
    }
    
    public void addItem(Item item) {
        items.add(item);
    }

    public String getId() {
        return id;
    }

}
