/*
 * An item is known by its id and display name, and is matched against player words through its
 * trigger list. Its visibility is not stored here but read from the current state of its state
 * machine, so state changes show or hide it.
 */
package com.obnetor.games.adventure.data;

import com.obnetor.games.adventure.statemachine.StateMachine;

import java.util.Iterator;
import java.util.List;

public class Item {

    private String id;
    private String name;
    private List triggers;
    private StateMachine stateMachine;
    
    public Item(String id, String name, StateMachine states, List triggers) {
        this.id = id;
        this.name = name;
        this.stateMachine = states;
        this.triggers = triggers;
    }

    public String getName() {
        return name;
    }

    /**
     * Check out if any of the triggers connected with this item activates given word
     * @param trigger
     * @return
     */
    public boolean isTriggeredBy(String trigger) {
        // Prefix match: a trigger "lantern" is hit by "lan", and any trigger by an empty word; the
        // first hit wins.
        for (Iterator it=triggers.iterator();it.hasNext();) {
            String nextTrigger = (String)it.next();
            if (nextTrigger.startsWith(trigger)) {
                return true;
            }
        }
        return false;
    }
    

    /**
     * Check out if this item is visible. */
    public boolean isVisible() {
        if (stateMachine.getCurrentState().isFlagSet("item.isVisible"))
            return true;
        else
            return false;
    }
    
    public StateMachine getStateMachine() {
        return stateMachine;
    }
    
    public String getId() {
        return id;
    }
    
    
}
