package com.obnetor.games.adventure.data;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Response can be triggered by some wordgroups. If triggere, it prints a random response
 * from a given group of available responses.   
 *
 */
public class Response {

    Random randomizer;
    List triggers;
    List responses;
    
    public Response(List triggers, List responses) {
        this.triggers = triggers;
        this.responses = responses;
        randomizer = new Random();
    }
    
    /**
     * Get random response from list of responses.
     * @return
     */
    public String getResponse() {
        // An empty list returns a fixed error text instead of letting nextInt throw on a bound of
        // 0.
        if (responses.size() > 0) {
            // Uniform pick in 0..size-1; with three responses randomId is 0, 1 or 2.
            int randomId = randomizer.nextInt(responses.size());
            return (String)responses.get(randomId);
        } else
            return ("error..." + responses.size());
    }
    
    /**
     * Check out if given commandline triggers response.
     * @param command
     * @return
     */
    public boolean isTriggeredBy(String command) {
        for (Iterator it=triggers.iterator(); it.hasNext();) {
            String trigger = (String)it.next();
            // A "*" trigger matches any verb, so such a response should come last in the list or
            // it shadows later ones.
            if (trigger.equalsIgnoreCase(command) || trigger.equals("*"))
                return true;
        }
        return false;
    }

}
