package com.obnetor.games.adventure.game;

import com.obnetor.games.adventure.data.Adventure;
import com.obnetor.games.adventure.data.Door;
import com.obnetor.games.adventure.data.GameCommand;
import com.obnetor.games.adventure.data.Item;
import com.obnetor.games.adventure.data.Response;
import com.obnetor.games.adventure.ui.InputListener;
import com.obnetor.games.adventure.ui.TextArea;

import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * CommandParser can be attached to an AdventureUI and it is called if user presses
 * enter on textArea.
 */
public class CommandParser implements InputListener {

    private AdventureControl adventureControl;
    private Adventure adventure;

    // these actually indicate if a verb or substantive was found or not
    private static final String NO_VERB_FOUND = null;
    private static final String NO_SUBSTANTIVE_FOUND = null;
    
    /**
     * Create a new CommandParser which will execute given command and
     * get information out of given adventureControl instance.
     * @param control
     * @param adventureData
     */
    public CommandParser(AdventureControl control, Adventure adventureData) {
        this.adventureControl = control;
        adventure = adventureData;
    }


    /**
     * Handle given command.
     * @param command
     */
    public void handleInputEvent(String command) {
        // print out command
        adventureControl.printMessage("> " + command, TextArea.PLAYER_TEXT);
        
        // cut input to words. test each seperately
        // possible sentence formats:
        //    - "verb"  
        //    - "verb substantive"
        //    - "theme preposition verb substantive"          
        String verb = NO_VERB_FOUND;
        String substantive = NO_SUBSTANTIVE_FOUND;
        StringTokenizer st = new StringTokenizer(command); 
        if (st.hasMoreTokens()) {
            // The first word is always treated as the verb, whatever it is.
            verb = st.nextToken();
            // Console debug output.
            System.out.println("verbi löytyi: " + verb);
        }
        if (verb != NO_VERB_FOUND) {
            // try to find a substantive (eg. door, item); the first one whose trigger runs ends
            // the search
            while (substantive == NO_SUBSTANTIVE_FOUND && st.hasMoreTokens()) {
                substantive = st.nextToken();
                System.out.println("testataan substantiivia: " + substantive);
                // Each later word is tried as a door, then an inventory item, then a room item;
                // that lookup order decides which object gets the verb.
                if (adventureControl.getDoorInCurrentRoom(substantive) != null) {
                    Door door = adventureControl.getDoorInCurrentRoom(substantive);
                    // A failed trigger clears substantive, so a later word can still set it.
                    if (door.getStateMachine().executeStateChangeTrigger(verb, adventureControl)==false)
                        substantive = NO_SUBSTANTIVE_FOUND;
                } else if (adventureControl.getItemInInventory(substantive) != null) {
                    Item item = adventureControl.getItemInInventory(substantive);
                    if (item.getStateMachine().executeStateChangeTrigger(verb, adventureControl)==false) {
                        substantive = NO_SUBSTANTIVE_FOUND;
                    }
                } else if (adventureControl.getItemInCurrentRoom(substantive) != null) {
                    Item item = adventureControl.getItemInCurrentRoom(substantive);
                    if (item.getStateMachine().executeStateChangeTrigger(verb, adventureControl)==false) {
                        substantive = NO_SUBSTANTIVE_FOUND;
                    } 
                } else {
                    // error
                    substantive = NO_SUBSTANTIVE_FOUND;
                }
            }
            
            // if does not seem to be actions, check if we want to ask something...
            if (substantive==NO_SUBSTANTIVE_FOUND) {
                System.out.println("general commands");
                if (handleGeneralCommands(command)==true) {
                } else { 
                    boolean responded = false;
                    List responses = adventure.getResponses();
                    // check out if we should do something...
                    for (Iterator it=responses.iterator();it.hasNext();) {
                        Response nextResponse = (Response)it.next();
                        // Responses match only the verb, case-insensitively; the first match in
                        // list order is used.
                        if (nextResponse.isTriggeredBy(verb)==true) {
                            adventureControl.printMessage("",TextArea.GAME_TEXT);
                            adventureControl.printMessage(nextResponse.getResponse(),TextArea.GAME_TEXT);
                            adventureControl.printMessage("",TextArea.GAME_TEXT);
                            responded = true;
                            break;
                        }    
                    }
                    if (responded == false) {
                        printErrorMessage();
                    }
                }
            }
        }
        
        
        // tsekkaa kattoko huoneen itemeillä autoactioneita
        adventureControl.triggerAutoActionsInCurrentRoom();
        
    }


    /**
     * Check out if one of the general commands in adventure is activated.
     * @param commandString
     * @return
     */
    private boolean handleGeneralCommands(String commandString) {
        List generalCommands = adventure.getGeneralCommands();
        
        for (Iterator it=generalCommands.iterator();it.hasNext();) {
            GameCommand nextCommand = (GameCommand)it.next();
            // The whole line is matched, so list order decides which of several matching commands
            // runs; only the first one runs.
            if (nextCommand.activatesCommand(commandString) == true) { 
                String commandText = nextCommand.getResultString();
                // Throws if the result string is null; an empty string suppresses the printout but
                // the game action still runs.
                if (commandText.length() > 0) { 
                    adventureControl.printMessage("", TextArea.GAME_TEXT);
                    adventureControl.printMessage(commandText, TextArea.GAME_TEXT);
                    adventureControl.printMessage("", TextArea.GAME_TEXT);
                }
                
                nextCommand.doGameAction(adventureControl, commandString);

                return true;
            }
        }
        return false;
    }


    /**
     * Print error message to TextArea. This is shown if parser can not find what
     * user really means... */
    private void printErrorMessage() {
        adventureControl.printMessage("Voisitko hieman selventää?", TextArea.GAME_TEXT);
    }
}
