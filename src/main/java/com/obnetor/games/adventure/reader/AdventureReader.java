package com.obnetor.games.adventure.reader;

import com.obnetor.games.adventure.data.Adventure;
import com.obnetor.games.adventure.data.Door;
import com.obnetor.games.adventure.data.GameCommand;
import com.obnetor.games.adventure.data.Item;
import com.obnetor.games.adventure.data.Response;
import com.obnetor.games.adventure.data.Room;
import com.obnetor.games.adventure.statemachine.Condition;
import com.obnetor.games.adventure.statemachine.ContainsCondition;
import com.obnetor.games.adventure.statemachine.State;
import com.obnetor.games.adventure.statemachine.StateMachine;
import com.obnetor.games.adventure.statemachine.Transition;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * AdventureReader parses an XML file and response with an Adventure object
 * 
 * The XML is parsed with the JAVAX XML package First we create a document tree
 * with DOM. Then we traverse the tree and create
 * rooms, items, doors state machines and the entire adventure.
 * 
 */

public class AdventureReader {

	private static final Document NO_XML_DOCUMENT = null;
	private static final String EMPTY_STRING = "";

	// Adventure information
	// Adventure is created by traversing XML
	private Adventure adventure = new Adventure();

	// Room ids start at 0 and increase in the order read
	// in the XML file
	private int lastRoomId;

	// Maps door ids assigned by the AdventureReader to
	// Door name specified in XML file
	private HashMap doorIdMap;

	// Maps room ids specified in XML file to
	// Room ids assigned by the AdventureReader
	private HashMap roomIdMap;

	// List of rooms.
	// List is populated in the order that the rooms are read
	// in the XML file
	private List roomList;

	// Doors ids starts at 0 and increase in the order read
	// in the XML file
	private int lastDoorId;

	// At the adventure level doors are all stored in a
	// global list. Doors which exist in rooms are added to
	// this list.
	private List globalDoorList;

	// Global item list. Items which exist in rooms are
	// added to the list.
	private List globalItemList;

	// Stores game commands
	// E.g get , help , verbose. quit
	private List commandList;

	// Stores default responses
	// E.g. failure messages
	private List responses;

	/**
	 * Constructor Parse the XML file given and create a new Adventure object
	 * that can be obtained with getAdventure.
	 * 
	 * @param adFileName
	 *            XML file name
	 */

	public AdventureReader(String adFileName) {
		parseAdventureFile(adFileName);
	}

	/**
	 * Get the adventure object. this is created after calling the constructor.
	 * 
	 * @return adventure object.
	 */

	public Adventure getAdventure() {
		return adventure;
	}

	// Read and parse an XML file, return the document tree
	private Document readDocumentTree(String filename) {

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		// DTD validation is off, so the file structure is checked only by the tag lookups during
		// traversal.
		factory.setValidating(false);

		DocumentBuilder builder = null;

		try {
			// do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			System.out.println("Error creating XML parser:\n\t" + e);
			return NO_XML_DOCUMENT;
		}

		// parser messages are ignored
		builder.setErrorHandler(new ErrorHandler() {

			public void warning(SAXParseException exception) throws SAXException {
			}

			public void error(SAXParseException exception) throws SAXException {
			}

			public void fatalError(SAXParseException exception) throws SAXException {
			}
		});

		Document xmlDocument;

		try {
			xmlDocument = builder.parse(filename);
		} catch (SAXException se) {
			System.out.println("Error parsing XML file:\n\t" + se);
			return NO_XML_DOCUMENT;
		} catch (IOException ioe) {
			System.out.println("Error reading XML file:\n\t" + ioe);
			return NO_XML_DOCUMENT;
		}

		return xmlDocument;
	}

	// HashMap's are used for two purposes
	// 1. Map room names to room ids so we can find a room
	// 2. Map door names to door ids so we can find a door

	// Links are used link Rooms, Items, doors, etc. to one another

	// initiate the parsing process
	private void parseAdventureFile(String filename) {

		Document xmlDocument = readDocumentTree(filename);

		// exit if there was a problem
		if (xmlDocument == null) {
			System.out.println("Exiting...");
			// Exits with a failure status, and the constructor never returns in that case.
			System.exit(1);
		}

		// get <information> element (tag)
		NodeList informationElements = xmlDocument.getElementsByTagName("information");
		// pass the first information element found for parsing
		parseGeneralInformation(informationElements.item(0));

		// initialize Collection data-types
		lastDoorId = 0;
		lastRoomId = 0;
		doorIdMap = new HashMap();
		roomIdMap = new HashMap();
		roomList = new LinkedList();
		globalDoorList = new LinkedList();
		globalItemList = new LinkedList();
		commandList = new LinkedList();
		responses = new LinkedList();

		// get the root of the tree
		NodeList nodes = xmlDocument.getDocumentElement().getChildNodes();

		// iterate over each node
		// create corresponding object,
		// create links between items
		for (int i = 0; i < nodes.getLength(); i++) {
			Node nextNode = nodes.item(i);

			// add room names and ids to the room map
			// this is used to create doors
			if (nextNode.getNodeName().equals("room")) {
				// call a parse method specifically for the room type
				Room nextRoom = createRoom(nextNode);
				// add the room to the collection
				roomList.add(lastRoomId, nextRoom);
				// get the name of the room... this is used
				// by doors to link to rooms
				String stringId = ((Element) nextNode).getAttribute("id");

				// create an Integer from the id
				roomIdMap.put(stringId, new Integer(lastRoomId));
				lastRoomId++;
			}
			else if (nextNode.getNodeName().equals("general_commands")) {
				parseGeneralCommands(nextNode.getChildNodes());
			}
			else if (nextNode.getNodeName().equals("default_responses")) {
				parseResponses(nextNode.getChildNodes());
			}
		}
		// fill in links between doors and rooms
		parseLinks();
		// put the global door list in the adventure
		adventure.setDoorList(globalDoorList);
		// put the room list in the adventure
		adventure.setRoomList(roomList);
		// the starting room is the first room read in the XML file
		adventure.setStartRoom((Room) roomList.get(0));
		// set the global commands
		adventure.setGeneralCommands(commandList);
		// set the default responses
		adventure.setResponses(responses);
	}

	// Parse the response element into a list of responses
	private void parseResponses(NodeList childNodes) {

		for (int i = 0; i < childNodes.getLength(); i++) {
			Node nextNode = childNodes.item(i);
			// pass each response element for parsing
			if (nextNode.getNodeName().equals("response")) {
				responses.add(parseResponse((Element) nextNode));
			}
		}
	}

	// Obtain responses and a list of triggers that determine when a response
	// is appropriate to be made
	// Typically a response is passed back to the player when a wrong command
	// is triggered.
	// E.g. trigger: take, response: "Arrr matey, I don't see that object";
	private Response parseResponse(Element parentElement) {
		List triggers = getTriggers(parentElement);
		// one or more responses may exist (stored in responseText)
		List texts = new LinkedList();
		NodeList textElements = parentElement.getElementsByTagName("response_text");

		for (int i = 0; i < textElements.getLength(); i++) {
			Node nextNode = textElements.item(i);
			// Response texts are only trimmed, so unlike other fields inner runs of whitespace are
			// kept.
			texts.add(nextNode.getTextContent().trim());
		}
		return new Response(triggers, texts);

	}

	// Obtain the list of game commands - such as get, drop, use and help.
	// These commands are not tied to a room or a set of items
	private void parseGeneralCommands(NodeList childNodes) {

		// get all child nodes of the commands node
		int size = childNodes.getLength();

		for (int i = 0; i < size; i++) {
			Node nextNode = childNodes.item(i);
			// pass each command element for parsing
			if (nextNode.getNodeName().equals("command")) {
				commandList.add(parseCommand((Element) nextNode));
			}
		}
	}

	// Obtain details of an individual game command
	// Save this in a GameCommand object
	private GameCommand parseCommand(Element parentElement) {
		List triggers = getTriggers(parentElement);
		String resultText = getElementChildValue(parentElement, "story");
		String errorText = getElementChildValue(parentElement, "error_string");
		String successText = getElementChildValue(parentElement, "success_string");
		String gameAction = getElementChildValue(parentElement, "game_action");

		// add to a list of game commands
		return new GameCommand(triggers, resultText, errorText, successText, gameAction);
	}

	// Take a text based link and convert it to an id based link
	private void parseLinks() {
		Iterator doorIterator = globalDoorList.iterator();

		while (doorIterator.hasNext()) {
			Door nextDoor = (Door) doorIterator.next();
			String roomString = nextDoor.getTargetRoomString();
			// get the target room by getting the id of the room from the room Map
			Integer roomIdObject = (Integer) roomIdMap.get(roomString);

			if (roomIdObject != null) {
				int roomId = roomIdObject.intValue();
				// get the corresponding room
				Room room = (Room) roomList.get(roomId);
				// set the link at the door
				nextDoor.setTargetRoom(room);
			}
			else {
				// The door keeps no target room in this case, and parsing carries on.
				System.out.println("Error... requested door doesn't exist! " + roomString);
			}
		}
	}

	// Create an room object with a list of doors and items
	private Room createRoom(Node roomNode) {
		// Get room name and description
		String roomName = ((Element) roomNode).getElementsByTagName("name").item(0).
				getTextContent();
		String roomDescription = ((Element) roomNode).getElementsByTagName("description").item(0).
				getTextContent();
		roomDescription = removeExtraWhiteSpace(roomDescription);

		String id = ((Element) roomNode).getAttribute("id");

		// Step through doors
		// The doors element is a child of the room element
		Node doorsNode = ((Element) roomNode).getElementsByTagName("doors").item(0);
		List roomDoors = createDoors(doorsNode);

		// Step through items
		// The items element is a child of the room element
		// A missing items element is allowed and yields an empty item list.
		Node itemsNode = ((Element) roomNode).getElementsByTagName("items").item(0);

		List roomItems = createItems(itemsNode);

		// Pass the room information to the Room constructor
		return new Room(id, roomName, roomDescription, roomDoors, roomItems);
	}

	// Create items from an items node
	private List createItems(Node itemsNode) {
		List itemList = new LinkedList();

		if (itemsNode != null) {
			// Get a list of items in the room
			// The items are child nodes of the items element
			NodeList items = ((Element) itemsNode).getElementsByTagName("item");

			// Populate a list with items
			for (int i = 0; i < items.getLength(); i++) {
				Element itemElement = (Element) items.item(i);

				// Get item name and id
				String idString = itemElement.getAttribute("id");
				String name = getElementChildValue(itemElement, "name");

				// Get a list of triggers
				List triggers = getTriggers(itemElement);

				// Get a list of states and transitions
				StateMachine states = parseStateMachine(itemElement.getElementsByTagName("state_machine").
						item(0));
				Item nextItem = new Item(idString, name, states, triggers);
				itemList.add(nextItem);
				// add the item to the global list
				globalItemList.add(nextItem);
			}
			return itemList;
		}
		else {
			return itemList;
		}
	}

	// Get a list of triggers from a given element
	private List getTriggers(Element element) {
		// getElementsByTagName searches all descendants, so a room's or item's trigger list also
		// picks up triggers nested in its doors, items or state machine transitions.
		NodeList triggerNodes = element.getElementsByTagName("trigger");
		List triggers = new LinkedList();

		for (int i = 0; i < triggerNodes.getLength(); i++) {
			Element triggerElement = (Element) triggerNodes.item(i);
			// Trigger text is not trimmed, so any surrounding whitespace stays in the trigger
			// string.
			triggers.add(triggerElement.getTextContent());
		}
		return triggers;
	}

	// Create a list of doors from a given doors node
	private List createDoors(Node doorsNode) {
		List doorList = new LinkedList();
		// A missing doors element, as in a room with no exits, yields an empty door list.
		if (doorsNode == null) {
			return doorList;
		}
		// a list of house-keeping nodes found below the doors node
		NodeList nodes = doorsNode.getChildNodes();
		// For each door, obtain attributes and element text values
		// Create a Door data-type from these values and save the Door
		for (int i = 0; i < nodes.getLength(); i++) {
			Node doorNode = nodes.item(i);
			if (doorNode.getNodeName().equals("door")) {
				String directionString = getElementChildValue((Element) doorNode, "direction");
				// The result is discarded, so initial_state and story on a door have no effect on
				// the Door built.
				getElementChildValue((Element) doorNode,
															"initial_state");
				String roomString = getElementChildValue((Element) doorNode,
														"target_room");
				getElementChildValue((Element) doorNode,
														"story");
				List triggers = getTriggers((Element) doorNode);
				String doorNameString = ((Element) doorNode).getAttribute("id");

				StateMachine states = parseStateMachine(((Element) doorNode).getElementsByTagName("state_machine").
						item(0));

				Door door = new Door(lastDoorId, roomString, directionString, states,
						triggers);
				doorList.add(door);
				// add the door to the global list
				globalDoorList.add(door);
				// map the door name to the door id
				doorIdMap.put(new Integer(lastDoorId), doorNameString);
				lastDoorId++;
			}
		}
		return doorList;
	}

	// Like a switch statement a state machine is made of conditions and actions.
	// Conditions are things like a game variable being a certain value
	// Actions are things like drawing an item, moving it to inventory,
	// incrementing a game variable
	// A state machine consists of several states and transitions between
	// those states. If all conditions are true on a transition, all action are
	// performed and the result is that we move from the start state to the
	// end-state.
	// Within a state machine there is always an active state. each transition
	// starts at one state and ends in another state.
	// Only transitions that start at the active state are examined. When those
	// transitions are checked for passed conditions, then the state of the
	// state machine is get to the end state of that passing transition.
	private StateMachine parseStateMachine(Node stateMachineNode) {
		Element stateMachineElement = (Element) stateMachineNode;

		if (stateMachineElement != null) {
			// populate a list of States
			List states = parseStates(stateMachineElement);
			// populate a list of Transitions
			List transitions = parseTransitions(stateMachineElement, states);

			return new StateMachine(states, transitions);
		}
		else {
			System.out.println("error creating state machine");
			return null;
		}
	}

	/**
	*   Transitions have conditions and actions attached.
	*/

	private List parseTransitions(Element stateMachineElement, List states) {
		List transitions = new LinkedList();
		// save the transition element
		NodeList transitionNodes = stateMachineElement.getElementsByTagName("transition");

		// add each transition to a list of transitions
		for (int i = 0; i < transitionNodes.getLength(); i++) {
			Element transitionElement = (Element) transitionNodes.item(i);

			String name = transitionElement.getAttribute("name");

			String successText = getElementChildValue(transitionElement, "success_text");

			String startStateName = getElementChildValue(transitionElement, "start_state");

			// Null when no state with that name exists, or when start_state is missing and the
			// name is an empty string that matches no state.
			State startState = findState(startStateName, states);

			String endStateName = getElementChildValue(transitionElement, "end_state");

			State endState = findState(endStateName, states);

			List triggers = getTriggers(transitionElement);

			List conditions = parseConditions(transitionElement);

			//TODO: add actions to transition
			List actions = Collections.EMPTY_LIST;

			//check to see if if the transition is an auto_trigger
			// and if so, mark it as an auto_trigger Boolean
			boolean autoTrigger = false;
			// Only the exact text "true" turns this on; "TRUE" or "yes" leave it false.
			if (transitionElement.getAttribute("auto_trigger").equals("true")) {
				autoTrigger = true;
			}

			//create a transition with the appropriate pieces
			transitions.add(new Transition(name, startState, endState, triggers,
					conditions, actions, successText, autoTrigger));
		}
		return transitions;
	}

	private List parseConditions(Element transitionElement) {
		List conditions = new LinkedList();
		// Searches all descendants of the transition, in document order.
		NodeList conditionNodes = transitionElement.getElementsByTagName("condition");

		for (int i = 0; i < conditionNodes.getLength(); i++) {
			Element conditionElement = (Element) conditionNodes.item(i);

			String errorText = getElementChildValue(conditionElement,
					"failure_text");

			//only conditions with a "contains" element are handled
			Element containsElement = (Element) conditionElement.getElementsByTagName("contains").
					item(0);
			if (containsElement != null) {
				// Throws if a contains element has no container child.
				Element containerElement = (Element) containsElement.getElementsByTagName("container").
						item(0);
				String containerTypeString = containerElement.getAttribute("type");
				String containerName = containerElement.getTextContent();

				// CONTAINER_TYPE_INVENTORY marks the special INVENTORY container,
				// CONTAINER_TYPE_ROOM any other container
				int containerType;
				if (containerTypeString.equals("special") &&
						containerName.equals("INVENTORY")) {
					// The inventory type needs both the "special" type and the exact name INVENTORY,
					// e.g. type "special" with name "BAG" gives the room type.
					containerType = ContainsCondition.CONTAINER_TYPE_INVENTORY;
				}
				else {
					containerType = ContainsCondition.CONTAINER_TYPE_ROOM;
				}
				//TODO: case where this is not a special container

				Element itemElement = (Element) conditionElement.getElementsByTagName("object").
						item(0);
				String itemName = itemElement.getTextContent();

				boolean isNegated = false;
				// Only the exact text "true" negates the condition.
				if (conditionElement.getAttribute("negation").equals("true")) {
					isNegated = true;
				}

				Condition condition = new ContainsCondition(containerType,
						containerName, itemName, errorText, isNegated);
				conditions.add(condition);

			}
		}
		return conditions;
	}

	private State findState(String stateName, List states) {

		Iterator i = states.iterator();
		while (i.hasNext()) {
			State nextState = (State) i.next();
			// Returns the first state with a matching name, so with duplicate names later states
			// are never found.
			if (nextState.getName().equals(stateName)) {
				return nextState;
			}
		}
		return null;
	}

	// Create a list of states (an internal object that describes a state)
	// Each state consists of a set of flags and a name
	private List parseStates(Element stateMachineElement) {

		List states = new LinkedList();
		// State elements are searched at any depth below the state machine, so nested states would
		// also be collected.
		NodeList stateNodes = stateMachineElement.getElementsByTagName("state");

		for (int i = 0; i < stateNodes.getLength(); i++) {
			Element stateElement = (Element) stateNodes.item(i);

			String name = stateElement.getAttribute("name");
			// Boolean.valueOf gives true only for "true" in any case; a missing attribute gives
			// false.
			boolean initial = Boolean.valueOf(stateElement.getAttribute("initial")).booleanValue();

			// create a HashMap of flags and their associated values
			NodeList flagNodes = stateElement.getElementsByTagName("flag");
			HashMap flags = new HashMap();

			// pick out all the flags associated with the state and put them
			// in a HashMap (associating flag name to flag value)
			for (int j = 0; j < flagNodes.getLength(); j++) {
				Element flagElement = (Element) flagNodes.item(j);
				// A repeated flag name keeps the last value; any value other than "true" in any
				// case is stored as false.
				flags.put(flagElement.getAttribute("name"), new Boolean(flagElement.
						getAttribute("value")));
			}
			states.add(new State(name, initial, flags));
		}
		return states;
	}

	private void parseGeneralInformation(Node informationNode) {

		// Get the Adventure Text Based Game name, introduction and author
		adventure.setAuthor(getElementChildValue((Element) informationNode,
				"author"));
		adventure.setName(getElementChildValue((Element) informationNode,
				"name"));
		adventure.setIntroduction(getElementChildValue((Element) informationNode,
				"introduction"));

	}

	// Given a parent element and a child element tag name
	// get the value within the child element tag
	private String getElementChildValue(Element element, String tagValue) {

		NodeList childElements = element.getElementsByTagName(tagValue);

		// Only the first matching descendant is used, at any depth, so a tag with the same name in
		// a nested element can be picked up when the direct child comes later.
		if (childElements != null && childElements.getLength() > 0) {
			Element child = (Element) childElements.item(0);
			return removeExtraWhiteSpace(child.getTextContent());
		}
		else {
			// A missing child element reads as an empty string, not null, so callers cannot tell
			// absent from empty.
			return EMPTY_STRING;
		}
	}

	// Given a String remove multiple adjacent white space characters
	private String removeExtraWhiteSpace(String text) {

		// Trimming happens before tabs and newlines become spaces, so leading and trailing
		// whitespace is gone before runs are collapsed.
		text = text.trim();
		text = text.replace('\t', ' ');
		text = text.replace('\n', ' ');

		String cleanedText = new String();

		int doubleWhiteSpaceIndex = -1;

		do {
			doubleWhiteSpaceIndex = text.indexOf("  ");
			if (doubleWhiteSpaceIndex != -1) {
				int index = doubleWhiteSpaceIndex;
				// Safe only because text was trimmed first, so a run of spaces found by indexOf
				// never reaches the end of the string and charAt cannot go out of range.
				while (text.charAt(index) == ' ')
				{
					index += 1;
				}
				// Keeps the first space of the run and drops the rest, e.g. "a   b" gives "a "
				// here, text becomes "b", and the result is "a b".
				cleanedText += text.substring(0, doubleWhiteSpaceIndex + 1);
				text = text.substring(index);
			}
		} while (doubleWhiteSpaceIndex != -1);

		if (text.length() > 0) {
			cleanedText += text;
		}
		return cleanedText;
	}
}
