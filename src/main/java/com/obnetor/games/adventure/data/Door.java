/*
 * A door links a room to a target room in one walking direction, and players can name it by that
 * direction or by one of its trigger words. The target is given either as a Room or, through the
 * second constructor, as a room id kept in getTargetRoomString until setTargetRoom supplies the
 * Room. Whether it can be passed is read from its state machine's current state.
 */
package com.obnetor.games.adventure.data;

import com.obnetor.games.adventure.statemachine.StateMachine;

import java.util.Iterator;
import java.util.List;

public class Door {

    private int id;
    private Room targetRoom;
    private String direction;
    private List triggers;
    private StateMachine stateMachine;
    private String targetRoomID;

    private static final Room ROOM_NOT_PARSED_YET = null;

    public Door(int id, Room target, String direction, StateMachine states, List triggers) {
        this.id = id;
        this.targetRoom = target;
        this.direction = direction;
        stateMachine = states;
        this.triggers = triggers;
    }

    public Door(int id, String roomId, String direction, StateMachine states, List triggers) {
        this.id = id;
        // Until setTargetRoom runs, getTargetRoom returns null for a door built this way.
        this.targetRoom = ROOM_NOT_PARSED_YET;
        this.targetRoomID = roomId;
        this.direction = direction;
        stateMachine = states;
        this.triggers = triggers;
    }

    /**
     * get walking direction that access this door.
     * @return
     */
    public String getDirection() {
        return direction;
    }

    public boolean isTriggeredBy(String trigger) {
        // Prefix match: the word "no" hits a trigger "north", and an empty word hits any trigger.
        for(Iterator it=triggers.iterator(); it.hasNext();) {
            String nextTrigger = (String)it.next();
            if (nextTrigger.startsWith(trigger)) {
                return true;  
            }
        }
        return false;
    }
    
    public boolean isOpen() {
        if (stateMachine.getCurrentState().isFlagSet("door.canBePassed")) {
            return true;  
        }
        return false;
    }

    public Room getTargetRoom() {
        return targetRoom;
    }
    
    public String getTargetRoomString() {
        return targetRoomID;
    }
    
    public void setTargetRoom(Room room) {
        targetRoom = room;
    }

    public StateMachine getStateMachine() {
        return stateMachine;
    }

}
