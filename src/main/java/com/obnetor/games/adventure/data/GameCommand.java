package com.obnetor.games.adventure.data;

import com.obnetor.games.adventure.game.AdventureControl;
import com.obnetor.games.adventure.ui.AdventureUI;
import com.obnetor.games.adventure.ui.TextArea;

import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class GameCommand {
    
    private List triggers;         // if any of the game commands is recognized, this one is activated
    private String errorString;    // if command is understood by CommandParser, but can't be used within context (! case)
    private String successString;  // printed after a successful take or drop action
    private String resultString;  // string to print when the command is activated
    private String gameAction;     // what to do if command is activated

    // constants for game actions
    public static final String GAME_ACTION_EXIT = "ACTION_EXIT_GAME";
    public static final String GAME_ACTION_MOVE = "ACTION_MOVE";
    public static final String GAME_ACTION_LOOK = "ACTION_LOOK";
    public static final String GAME_ACTION_TAKE = "ACTION_TAKE";
    public static final String GAME_ACTION_DROP = "ACTION_DROP";
    
    /**
     * Create new GameCommand
     * @param triggers
     * @param resultString
     * @param errorString
     * @param successString
     * @param gameAction
     */
    public GameCommand(List triggers, String resultString, String errorString, String successString, String gameAction) {
        this.triggers = triggers;
        this.resultString = resultString;
        this.gameAction = gameAction;
        this.errorString = errorString;
        this.successString = successString;
    }
    
    /**
     * Test if the commandline activates this command. This is used by the parsers,
     * which check out if the commandline contains any of possible trigger names.
     * @param commandString current commandline
     * @return true if current commandline contains one of the trigger strings.
     */
    public boolean activatesCommand(String commandString) {
        for (Iterator it=triggers.iterator(); it.hasNext();) {
            String trigger = (String)it.next();
            // Substring match anywhere in the line, so a trigger "go" also fires on a line
            // containing "going"; an empty trigger matches every line.
            if (commandString.indexOf(trigger) != -1)
                return true;
        }
        return false;
    }
    
    /**
     * Get result string that is wanted to be printed.
     * @return
     */
    public String getResultString() {
        return resultString;
    }
    
    /**
     * Do game action connected with this Command.
     */
    public void doGameAction(AdventureControl game, String commandString) {
        // A null or unknown action string does nothing, so the command only prints its result
        // text.
        if (gameAction != null) {
            if (gameAction.equals(GAME_ACTION_EXIT)) {
                AdventureUI.requestExitGame();
            } else if (gameAction.equals(GAME_ACTION_MOVE)) {
                executeMoveAction(game, commandString);
            } else if (gameAction.equals(GAME_ACTION_LOOK)) {
                game.printCurrentRoomInformation();
            } else if (gameAction.equals(GAME_ACTION_TAKE)) {
                executeTakeAction(game, commandString);
            } else if (gameAction.equals(GAME_ACTION_DROP)) {
                executeDropAction(game, commandString);
            }
        }
    }

    /**
     * Execute TAKE action: move the item named in the command from current room to inventory 
     * @param game current game
     * @param commandString original commandline 
     */
    private void executeTakeAction(AdventureControl game, String commandString) {
        boolean takeDone = false;
        StringTokenizer st = new StringTokenizer(commandString);
        while (st.hasMoreTokens()) {
            String currentToken = st.nextToken();
            // Skips words that are themselves triggers, so the verb is never taken as an item
            // name.
            if (activatesCommand(currentToken)==false) {
                // Only the first word naming an item in the room is used; the loop stops there
                // even if the item is invisible.
                if (game.getItemInCurrentRoom(currentToken) != null) {
                    Item item = game.getItemInCurrentRoom(currentToken);
                    // Prints to the console, not the game text area.
                    System.out.println(item.getName());
                    // An invisible item ends the search without taking it, so the error text is
                    // printed instead.
                    if (item.isVisible()) {
                        game.moveToInventory(item);
                        takeDone = true;
                    }
                    break;
                }
            }

        }
        if (takeDone==false) {
            game.printMessage("",TextArea.GAME_TEXT);
            game.printMessage(errorString,TextArea.GAME_TEXT);
            game.printMessage("",TextArea.GAME_TEXT);
        } else {
            // Throws if successString is null; an empty string prints nothing.
            if (successString.length() > 0) {
                game.printMessage("",TextArea.GAME_TEXT);
                game.printMessage(successString,TextArea.GAME_TEXT);
                game.printMessage("",TextArea.GAME_TEXT);
            }
        }
    }

    /**
     * Execute DROP action: remove item from inventory and add it to current room
     * @param game current game
     * @param commandString original commandline 
     */
    private void executeDropAction(AdventureControl game, String commandString) {
        boolean dropDone = false;
        StringTokenizer st = new StringTokenizer(commandString);
        while (st.hasMoreTokens()) {
            String currentToken = st.nextToken();
            if (activatesCommand(currentToken)==false) {
                if (game.getItemInInventory(currentToken) != null) {
                    Item item = game.getItemInInventory(currentToken);
                    // Unlike take, drop does not check visibility; the item goes back to the
                    // current room.
                    game.removeFromInventory(item);
                    dropDone = true;
                    break;
                }
            }
        }
        if (dropDone==false) {
            game.printMessage("",TextArea.GAME_TEXT);
            game.printMessage(errorString,TextArea.GAME_TEXT);
            game.printMessage("",TextArea.GAME_TEXT);
        } else {
            if (successString.length() > 0) {
                game.printMessage("",TextArea.GAME_TEXT);
                game.printMessage(successString,TextArea.GAME_TEXT);
                game.printMessage("",TextArea.GAME_TEXT);
            }
        }
    }

    /**
     * Execute MOVE action: move to a given direction.
     * @param game current game
     * @param commandString original commandline 
     */
    private void executeMoveAction(AdventureControl game, String commandString) {
        boolean moveDone = false;
        StringTokenizer st = new StringTokenizer(commandString);
        while (st.hasMoreTokens()) {
            String currentToken = st.nextToken();
            if (activatesCommand(currentToken) == false) {
                // The first non-trigger word that names an open door moves the player; later words
                // are ignored.
                if (game.move(currentToken) == true) {
                    moveDone = true;
                    break;    
                }
            }
        }
        // No success text for moves; move has already printed the new room.
        if (moveDone==false) {
            game.printMessage("",TextArea.GAME_TEXT);
            game.printMessage(errorString,TextArea.GAME_TEXT);
            game.printMessage("",TextArea.GAME_TEXT);
        }
    }

}
