/*
 * Turns a DOM Document holding an XML patch script into a PatchScriptDocument and reports its
 * progress through a SeCallback. parse first checks that the root has a description, an init and
 * at least one sequence child. It then fills the result in a fixed order: the title from
 * description, optional settings from context, the init section with its switch command, and one
 * ScriptBlock per sequence. Each command element is handed, by the tag of its first element child,
 * to a small builder (open, transmit-apdu, delay, close, or one of the two switch kinds) that
 * checks child counts and copies text into item fields. The callback given to parse is kept in a
 * field that every helper logs through, so the helpers only run inside parse, and any structural
 * error stops parsing with an exception.
 */
package com.welrotec.handsetdev.se.script;

import com.welrotec.handsetdev.se.core.ESIMPatchScriptException;
import com.welrotec.handsetdev.se.core.SeCallback;
import com.welrotec.handsetdev.se.script.extension.ESIMXMLPatchScriptInvalidFileException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * All node searching goes through helpers inherited from PatchScriptLoader (findChildNodes,
 * getElementNodes, getAttribute, getAttributeOrDefault). The only state is the logger field, which
 * each parse call overwrites, so one instance should not parse two documents at the same time.
 */
public final class PatchScriptXmlParser extends PatchScriptLoader {

    /**
     * Checks the top-level structure before building anything, so a document missing a mandatory
     * part fails with ESIMPatchScriptException and no partial PatchScriptDocument is returned.
     * Only the first description, context and init node is used, while every sequence node is
     * parsed.
     */
    public final PatchScriptDocument parse(SeCallback callback, Document doc) throws ESIMPatchScriptException, IOException, ParserConfigurationException {
        // Must be stored before any helper is called, because every private helper logs through
        // this field and would find it null otherwise.
        logger = callback;
        callback.onWarning("Parsing XML patch ...");
        // The root's tag name is only logged, not checked, so any root element is accepted as long
        // as its children have the expected shape.
        Element scriptNode = doc.getDocumentElement();
        logger.onWarning("XML root element:" + scriptNode.getNodeName());
        // Searches for <description>, <context>, <init> and <sequence> nodes
        NodeList rootScriptChildNodeList = scriptNode.getChildNodes();
        List<Node> descriptionNodeList = findChildNodes(rootScriptChildNodeList, "description");
        List<Node> contextNodeList = findChildNodes(rootScriptChildNodeList, "context");
        List<Node> initNodeList = findChildNodes(rootScriptChildNodeList, "init");
        List<Node> sequenceNodeList = findChildNodes(rootScriptChildNodeList, "sequence");
        logger.onInfo("count <description> node = " + descriptionNodeList.size());
        logger.onInfo("count <context> node = " + contextNodeList.size());
        logger.onInfo("count <init> node = " + initNodeList.size());
        logger.onInfo("count <sequence> node = " + sequenceNodeList.size());
        // Only the <context> node is optional
        // Checks descriptionPart
        if (descriptionNodeList.size() > 0) {
        } else {
            // Each empty then-branch with a throwing else-branch acts as an assertion. The order
            // of the checks means a document missing several parts reports description first, then
            // init, then sequence.
            throw new ESIMPatchScriptException("<description> node not defined !");
        }
        // Checks initPart
        if (initNodeList.size() > 0) {
        } else {
            throw new ESIMPatchScriptException("<init> node not defined !");
        }
        // Checks sequencePart
        if (sequenceNodeList.size() > 0) {
        } else {
            throw new ESIMPatchScriptException("no <sequence> node defined !");
        }
        // Creates the output object
        logger.onInfo("Creating eSIMPatchScript object ...");
        // Created only after all three mandatory parts are known to exist.
        PatchScriptDocument script = new PatchScriptDocument();
        // Updates descriptionPart
        Node descriptionNode = descriptionNodeList.get(0);
        // The title is the whole text content of the element, which includes the text of any
        // nested elements and the surrounding whitespace.
        parseDescritionPart(script, descriptionNode);
        // Updates contextPart
        if (contextNodeList.size() > 0) {
            // Without a context node, script.settings is never assigned here and keeps whatever
            // value PatchScriptDocument starts with.
            Node contextNode = contextNodeList.get(0);
            parseContextPart(script, contextNode);
        }
        // Init is parsed before the sequences, so its errors are reported first. Any init node
        // after the first is ignored.
        parseInitPart(script, initNodeList.get(0));
        // Passes the whole list because, unlike the other parts, every sequence becomes its own
        // block.
        parseSequenceParts(script, sequenceNodeList);
        return script;
    }

    // For Logging
    private SeCallback logger = null;

    /**
     * Rechecks that the node is an element named description before copying its text content into
     * script.title, and throws ESIMPatchScriptException on a mismatch.
     */
    private void parseDescritionPart(PatchScriptDocument script, Node root) throws ESIMPatchScriptException {
        // Updates descriptionPart
        logger.onWarning("ESIMPatcherLoader::updateDescriptionPart()");

        if ((root.getNodeType() == Node.ELEMENT_NODE) && (root.getNodeName().equals("description"))) {
        } else {
            throw new ESIMPatchScriptException("Incorrect descriptionNode !");
        }
        script.title = root.getTextContent();
    }

    /**
     * Always assigns a fresh ScriptSettings to script.settings. retryCount is set only when
     * exactly one maxExecutionSequence child exists, so with zero, or with two or more, it keeps
     * its initial value and no error is raised.
     */
    private void parseContextPart(PatchScriptDocument script, Node root) throws ESIMPatchScriptException {
        // Updates contextPart
        logger.onWarning("ESIMPatcherLoader::updateContextPart()");

        if ((root.getNodeType() == Node.ELEMENT_NODE) && (root.getNodeName().equals("context"))) {
        } else {
            throw new ESIMPatchScriptException("Incorrect contextNode !");
        }

        ScriptSettings settings = new ScriptSettings();

        // Search for maxExecutionSequence Node
        List<Node> maxExecutionSequenceNodeList = findChildNodes(root.getChildNodes(), "maxExecutionSequence");
        if (maxExecutionSequenceNodeList.size() == 1) {
            Node maxExecutionSequenceNode = maxExecutionSequenceNodeList.get(0);
            // Creating maxExecutionSequence object
            if ((maxExecutionSequenceNode.getNodeType() == Node.ELEMENT_NODE) && (maxExecutionSequenceNode.getNodeName().equals("maxExecutionSequence"))) {
            } else {
                throw new ESIMPatchScriptException("Incorrect maxExecutionSequenceNode !");
            }

            // The text is parsed exactly as found. "3" gives retryCount 3, while " 3 " or "three"
            // makes Integer.parseInt throw NumberFormatException, which is not an
            // ESIMPatchScriptException.
            settings.retryCount = Integer.parseInt(maxExecutionSequenceNode.getTextContent());
        }

        script.settings = settings;
    }

    /**
     * Builds the root ScriptSection. Its items come from the optional command children and its
     * node from the single mandatory switch-command. The switch-command count is checked first,
     * but the plain commands are parsed before the switch command, so a bad command is reported
     * ahead of a bad switch command.
     */
    private void parseInitPart(PatchScriptDocument script, Node root) throws ESIMPatchScriptException {
        // Updates initPart
        logger.onWarning("ESIMPatcherLoader::updateInitPart()");

        if ((root.getNodeType() == Node.ELEMENT_NODE) && (root.getNodeName().equals("init"))) {
        } else {
            throw new ESIMPatchScriptException("Incorrect initNode !");
        }

        // Search for list of <init><command>
        List<Node> commandNodeList = findChildNodes(root.getChildNodes(), "command");

        // Search for list of <init><switch-command>
        List<Node> switchCommandNodeList = findChildNodes(root.getChildNodes(), "switch-command");
        // Exactly one switch-command is required. Zero and two or more both throw before any
        // command is parsed.
        if (switchCommandNodeList.size() > 0) {
        } else {
            throw new ESIMPatchScriptException("<init><switch-command> node not defined !");
        }
        if (switchCommandNodeList.size() > 1) {
            throw new ESIMPatchScriptException("<init><switch-command> node must be unique !");
        }

        // Creates the corresponding <init> node
        ScriptSection scriptSection = new ScriptSection();
        // If some command to parse
        if (commandNodeList.size() > 0) {
            // Parsing <init><command> nodes
            List<ScriptCommand> initCommands = new ArrayList<>();
            // Commands are appended in document order, and that order is kept in initCommands.
            for (Node commandNode : commandNodeList) {
                logger.onWarning("Parsing commandNode ...");

                // Retrieves the optional node's description attribute
                String commandDescription = getAttribute(commandNode, "description");
                // A null description is only logged here and is replaced later by the tag name of
                // the command's element.
                if (commandDescription != null) {
                    logger.onInfo("<init><command> description=" + commandDescription);
                } else {
                    logger.onInfo("<init><command> description attribute not defined");
                }

                // Searches for pure XML child nodes
                List<Node> childCommandNodeList = getElementNodes(commandNode.getChildNodes());
                // A command with no element child cannot be typed, so it aborts the whole parse.
                if (childCommandNodeList.size() > 0) {
                } else {
                    throw new ESIMPatchScriptException("<init><command> node does not contains node elements !");
                }

                // Creates initCommand object
                ScriptCommand initCommand;

                // Only the first element child decides the command type; any further element
                // children inside the same command are ignored.
                Node node = childCommandNodeList.get(0);
                // Dispatches on the tag name. The same four kinds are accepted inside sequence,
                // and any other tag throws with its name in the message.
                switch (node.getNodeName()) {
                    case "open":
                        logger.onInfo("<init><command><open> ...");
                        initCommand = parseOpenCommand(node);
                        break;

                    case "transmit-apdu":
                        logger.onInfo("<init><command><transmit-apdu> ...");
                        initCommand = parseTransmitApduCommand(node);
                        break;

                    case "delay":
                        logger.onInfo("<init><command><delay> ...");
                        initCommand = parseDelayCommand(node);
                        break;

                    case "close":
                        logger.onInfo("<init><command><close> ...");
                        // close carries no data, so none of its children are read.
                        initCommand = parseCloseCommand();
                        break;

                    default:
                        throw new ESIMPatchScriptException("<init><command><" + node.getNodeName() + "> not supported !");
                }

                // If no description defines
                if (commandDescription == null) {
                    // Example: a command with no description attribute whose element is delay gets
                    // the description "delay".
                    commandDescription = node.getNodeName();
                }
                initCommand.setDescription(commandDescription);
                initCommands.add(initCommand);
            }

            // Assigned only when at least one command exists; with none, items keeps its
            // ScriptSection default.
            scriptSection.items = initCommands;
        }

        // Parsing <init><switch-command>

        Node switchCommandNode = switchCommandNodeList.get(0);

        // Retrieves the optional node's description attribute
        String commandDescription = getAttribute(switchCommandNode, "description");
        if (commandDescription != null) {
            logger.onInfo("<init><switch-command> description=" + commandDescription);
        } else {
            logger.onInfo("<init><switch-command> description attribute not defined");
        }

        // Searches for pure XML child nodes
        List<Node> childSwitchCommandNodeList = getElementNodes(switchCommandNode.getChildNodes());
        // Unlike a plain command, a switch-command must hold exactly one element child, so extra
        // elements are an error here rather than being ignored.
        if (childSwitchCommandNodeList.size() > 0) {
        } else {
            throw new ESIMPatchScriptException("<init><switch-command> node does not contains node elements !");
        }
        if (childSwitchCommandNodeList.size() > 1) {
            throw new ESIMPatchScriptException("<init><switch-command> node element must be unique !");
        }

        // Creates initCommand object
        ScriptInitCommand initCommand;

        Node node = childSwitchCommandNodeList.get(0);
        // Only the two switch kinds are valid here; a plain open or transmit-apdu inside a
        // switch-command throws.
        switch (node.getNodeName()) {
            case "switch-open":
                logger.onInfo("<init><switch-command><switch-open> ...");
                initCommand = parseSwitchOpenCommand(node);
                break;

            case "switch-transmit-apdu":
                logger.onInfo("<init><switch-command><switch-transmit-apdu> ...");
                initCommand = parseSwitchTransmitApduCommand(node);
                break;

            default:
                throw new ESIMPatchScriptException("<init><switch-command><" + node.getNodeName() + "> not supported !");
        }

        // If no description defines
        if (commandDescription == null) {
            commandDescription = node.getNodeName();
        }
        // Logged after the fallback, so the log shows the description that is actually stored.
        logger.onInfo("command description =>" + commandDescription);
        initCommand.setDescription(commandDescription);

        // rootSection is assigned only after the switch command has parsed, so a failure anywhere
        // above leaves it unset on the script object, which parse then never returns.
        scriptSection.node = initCommand;
        script.rootSection = scriptSection;
    }

    /**
     * Builds a LegacyScriptSection keyed by the text of the first aid child, with one
     * ScriptParameter per response child. Unlike the transmit variant, zero responses are accepted
     * and give an empty parameter list. A null node yields null.
     */
    private ScriptInitCommand parseSwitchOpenCommand(Node node) throws ESIMXMLPatchScriptInvalidFileException {
        logger.onWarning("ESIMPatcherLoader::extractSwitchOpenCommand()");
        // Creates initCommand object
        LegacyScriptSection section = null;

        if (node == null) {
        } else {
            section = new LegacyScriptSection();
            List<ScriptParameter> initCommandResponse = new ArrayList<>();

            // Searches for <aid>
            List<Node> aidNodeList = findChildNodes(node.getChildNodes(), "aid");
            // Only the first aid child is read; any others are ignored.
            String aid = aidNodeList.get(0).getTextContent();
            logger.onInfo("aid=" + aid);
            section.key = aid;

            logger.onInfo("extracting list of expected response ...");
            // Searches for list of <response>
            List<Node> responseNodeList = findChildNodes(node.getChildNodes(), "response");
            for (Node responseNode : responseNodeList) {

                // Retrieves the mandatory attribute 'onMatch'
                String onMatchSequence = getAttribute(responseNode, "onMatch");
                // Retrieves the mandatory node's value
                String responseExpected = responseNode.getTextContent();
                // Checking XML format
                if (onMatchSequence == null) {
                    throw new ESIMXMLPatchScriptInvalidFileException("onMatch attribute not found for a Switch Open Command !");
                }
                if (onMatchSequence.isEmpty()) {
                    throw new ESIMXMLPatchScriptInvalidFileException("onMatch attribute is empty for a Switch Open Command !");
                }
                if (responseExpected == null) {
                    throw new ESIMXMLPatchScriptInvalidFileException("response value is null or empty for a Switch Open Command !");
                }
                if (responseExpected.isEmpty()) {
                    throw new ESIMXMLPatchScriptInvalidFileException("response value is null or empty for a Switch Open Command !");
                }
                logger.onInfo("onMatchSequence=" + onMatchSequence);
                logger.onInfo("responseExpected=" + responseExpected);

                logger.onInfo("Adding expected response ...");
                ScriptParameter response = new ScriptParameter();
                // value holds the onMatch attribute and name holds the expected response text. For
                // example, a response with onMatch "next" and text "R1" gives name R1 and value
                // next.
                response.value = onMatchSequence;
                response.name = responseExpected;
                initCommandResponse.add(response);
            }

            // The count logged here can be zero, because this variant does not require any
            // response.
            logger.onInfo("Adding '" + initCommandResponse.size() + "' ESIMPatchScriptInitOpenCommandResponse to initCommand ...");

            section.parameters = initCommandResponse;
        }

        return section;
    }

    /**
     * Builds a ModernScriptSection keyed by the text of the single send child. It requires exactly
     * one send and at least one response, and converts each response the same way as in the
     * switch-open case. A null node yields null.
     */
    private ScriptInitCommand parseSwitchTransmitApduCommand(Node node) throws ESIMPatchScriptException {
        logger.onWarning("ESIMPatcherLoader::extractSwitchTransmitApduCommand()");
        // Creates initCommand object
        ModernScriptSection section = null;

        if (node == null) {
        } else {
            section = new ModernScriptSection();
            List<ScriptParameter> initCommandResponse = new ArrayList<>();

            // Searches for <send>
            List<Node> sendNodeList = findChildNodes(node.getChildNodes(), "send");

            // Checks XML format of node
            if (sendNodeList.size() == 0) {
                // Zero or more than one send both throw, so the key is never taken from an
                // ambiguous element.
                throw new ESIMPatchScriptException("<init><switch-transmit-apdu> node must contains one <send> element !");
            } else if (sendNodeList.size() > 1) {
                throw new ESIMPatchScriptException("<init><switch-transmit-apdu> node must contains only one <send> element !");
            }
            // <send>
            String apdu = sendNodeList.get(0).getTextContent();
            section.key = apdu;

            // Searches for <response>
            List<Node> responseNodeList = findChildNodes(node.getChildNodes(), "response");

            // Checks XML format of node
            if (responseNodeList.size() == 0) {
                // At least one response is required here, unlike the switch-open case, which
                // accepts none.
                throw new ESIMPatchScriptException("<init><switch-transmit-apdu> node must contains one or more <response> element !");
            }

            for (Node responseNode : responseNodeList) {

                // Retrieves the mandatory attribute 'onMatch'
                String onMatchSequence = getAttribute(responseNode, "onMatch");
                // Retrieves the mandatory node's value
                String responseExpected = responseNode.getTextContent();
                // Checking XML format
                if (onMatchSequence == null) {
                    throw new ESIMXMLPatchScriptInvalidFileException("onMatch attribute not found for a Switch TransmitApdu Command !");
                }
                if (onMatchSequence.isEmpty()) {
                    throw new ESIMXMLPatchScriptInvalidFileException("onMatch attribute is empty for a Switch TransmitApdu Command !");
                }
                if (responseExpected == null) {
                    throw new ESIMXMLPatchScriptInvalidFileException("response value is null or empty for a Switch TransmitApdu Command !");
                }
                if (responseExpected.isEmpty()) {
                    throw new ESIMXMLPatchScriptInvalidFileException("response value is null or empty for a Switch TransmitApdu Command !");
                }
                logger.onInfo("onMatchSequence=" + onMatchSequence);
                logger.onInfo("responseExpected=" + responseExpected);

                logger.onInfo("Adding expected response ...");
                ScriptParameter response = new ScriptParameter();
                // Same mapping as the switch-open case: onMatch into value, the response text into
                // name.
                response.value = onMatchSequence;
                response.name = responseExpected;
                initCommandResponse.add(response);
            }

            logger.onInfo("Adding '" + initCommandResponse.size() + "' ESIMPatchScriptInitOpenCommandResponse to initCommand ...");

            section.parameters = initCommandResponse;
        }

        return section;
    }

    /**
     * Turns each sequence into a ScriptBlock in document order and then replaces script.blocks
     * with the list. A set of the names seen so far rejects repeats: sequences named a, b, a fail
     * on the third with the duplicate-name exception. Only a missing name attribute is rejected,
     * so an empty name is accepted the first time it appears.
     */
    private void parseSequenceParts(PatchScriptDocument script, List<Node> sequenceNodeList) throws ESIMPatchScriptException {
        // Updates sequencePart
        logger.onWarning("ESIMPatcherLoader::updateSequencePart()");

        List<ScriptBlock> sequences = new ArrayList<>();
        Set<String> sequenceNameList = new HashSet<>();
        for (Node sequenceNode : sequenceNodeList) {
            ScriptBlock sequence = new ScriptBlock();
            logger.onWarning("Parsing sequenceNode ...");

            // Retrieves the mandatory attribute 'name'
            String sequenceName = getAttribute(sequenceNode, "name");
            if (sequenceName == null) {
                // The name is mandatory because it is the key used for the uniqueness check below.
                throw new ESIMPatchScriptException("<sequence> node element must contains 'name' attribute !");
            }
            if (sequenceNameList.contains(sequenceName)) {
                throw new ESIMXMLPatchScriptDuplicateSequenceNameException("<sequence> element already exist with same 'name' attribute !");
            }
            logger.onWarning("sequence with name='" + sequenceName + "' not yet exist => manage it ...");
            // The name is recorded before its commands are parsed; if a command then throws, the
            // whole parse is abandoned anyway.
            sequenceNameList.add(sequenceName);
            sequence.name = sequenceName;
            // Retrieves optionals attributes 'onSuccess' and 'onError'
            String sequenceOnSuccess = getAttribute(sequenceNode, "onSuccess");
            String sequenceOnError = getAttribute(sequenceNode, "onError");
            // onSuccess is stored in description and onError in author. An absent or empty
            // attribute leaves that field unchanged.
            if (sequenceOnSuccess != null && !sequenceOnSuccess.isEmpty()) {
                sequence.description = sequenceOnSuccess;
            }
            if (sequenceOnError != null && !sequenceOnError.isEmpty()) {
                sequence.author = sequenceOnError;
            }

            // Searching for <command> nodes
            List<ScriptCommand> sequenceCommands = new ArrayList<>();
            // A sequence with no command children is accepted and gets an empty items list rather
            // than an error.
            List<Node> childSequenceNodeList = findChildNodes(sequenceNode.getChildNodes(), "command");
            for (Node commandNode : childSequenceNodeList) {
                logger.onWarning("Parsing commandNode ...");

                // Retrieves the optional node's description attribute
                String commandDescription = getAttribute(commandNode, "description");
                if (commandDescription != null) {
                    logger.onInfo("<sequence><command> description=" + commandDescription);
                } else {
                    logger.onInfo("<sequence><command> description attribute not defined");
                }
                // Searches for pure XML child nodes
                List<Node> childCommandNodeList = getElementNodes(commandNode.getChildNodes());
                // Same rule as in init: a command must have at least one element child.
                if (childCommandNodeList.size() > 0) {
                } else {
                    throw new ESIMPatchScriptException("<sequence><command> node does not contains node elements !");
                }

                // Creates sequenceCommand object
                ScriptCommand sequenceCommand = null;

                // Same first-element-child rule as in init; later element children are ignored.
                Node node = childCommandNodeList.get(0);
                switch (node.getNodeName()) {
                    case "open":
                        logger.onInfo("<sequence><command><open> ...");
                        sequenceCommand = parseOpenCommand(node);
                        break;

                    case "transmit-apdu":
                        logger.onInfo("<sequence><command><transmit-apdu> ...");
                        sequenceCommand = parseTransmitApduCommand(node);
                        break;

                    case "delay":
                        logger.onInfo("<sequence><command><delay> ...");
                        sequenceCommand = parseDelayCommand(node);
                        break;

                    case "close":
                        logger.onInfo("<sequence><command><close> ...");
                        sequenceCommand = parseCloseCommand();
                        break;

                    default:
                        throw new ESIMPatchScriptException("<sequence><command><" + node.getNodeName() + "> not supported !");
                }
                // If no description defines
                if (commandDescription == null) {
                    commandDescription = node.getNodeName();
                }
                // sequenceCommand is never null here, because every switch case either assigns it
                // or throws.
                sequenceCommand.setDescription(commandDescription);
                sequenceCommands.add(sequenceCommand);
            }

            // Adds scriptCommands to scriptSequence
            logger.onInfo("Adding '" + sequenceCommands.size() + "' command(s) to scriptSequence ...");
            // Assigned even when the list is empty, so every block has a non-null items list.
            sequence.items = sequenceCommands;

            sequences.add(sequence);
        }

        // Adds scriptSequence to sequenceList
        logger.onWarning("Adding '" + sequences.size() + "' ESIMPatchScriptSequence to sequenceList ...");
        // Assigned once, after all sequences have parsed, so blocks is never left half-filled.
        script.blocks = sequences;
    }

    /**
     * Requires exactly one duration child and stores its integer value in the index field of an
     * IndexedScriptItem; for example, a duration of 500 gives index 500. Text that is not numeric,
     * or that has padding around it, makes parseInt throw NumberFormatException.
     */
    private ScriptCommand parseDelayCommand(Node node) throws ESIMPatchScriptException {
        logger.onWarning("ESIMPatcherLoader::extractScriptCommandDelay()");

        IndexedScriptItem delayCommand = new IndexedScriptItem();

        // Searches for durationNode
        List<Node> durationNodeList = findChildNodes(node.getChildNodes(), "duration");
        if (durationNodeList.size() > 0) {
        } else {
            throw new ESIMPatchScriptException("<delay> node does not contains <duration> elements !");
        }
        if (durationNodeList.size() > 1) {
            throw new ESIMPatchScriptException("<delay> node contains too many <duration> elements !");
        }
        // Reached only when the count is exactly one, so get(0) is the single duration.
        String duration = durationNodeList.get(0).getTextContent();
        logger.onInfo("duration=" + duration);

        // Sets the command's value
        delayCommand.index = Integer.parseInt(duration);

        return delayCommand;
    }

    /**
     * Requires exactly one aid and exactly one receive child. The aid text goes into name and the
     * receive text into description of a DescribedScriptItem.
     */
    private ScriptCommand parseOpenCommand(Node node) throws ESIMPatchScriptException {
        logger.onWarning("ESIMPatcherLoader::extractScriptCommandOpen()");

        DescribedScriptItem openCommand = new DescribedScriptItem();

        // Searches for aidNode
        List<Node> aidNodeList = findChildNodes(node.getChildNodes(), "aid");
        if (aidNodeList.size() > 0) {
        } else {
            throw new ESIMPatchScriptException("<open> node does not contains <aid> elements !");
        }
        if (aidNodeList.size() > 1) {
            throw new ESIMPatchScriptException("<open> node contains too many <aid> elements !");
        }
        String aid = aidNodeList.get(0).getTextContent();
        logger.onInfo("aid=" + aid);

        // Searching for receive nodes
        List<Node> receiveNodeList = findChildNodes(node.getChildNodes(), "receive");
        if (receiveNodeList.size() > 0) {
        } else {
            throw new ESIMPatchScriptException("<open> node does not contains <receive> elements !");
        }
        if (receiveNodeList.size() > 1) {
            throw new ESIMPatchScriptException("<open> node contains too many <receive> elements !");
        }
        // Both counts have been checked above, so each value comes from a single element.
        String receive = receiveNodeList.get(0).getTextContent();
        logger.onInfo("receive=" + receive);

        // Sets the command's value
        openCommand.name = aid;
        openCommand.description = receive;

        return openCommand;
    }

    /**
     * Returns a new StringScriptItem with no fields set; the caller then sets its description.
     */
    private ScriptCommand parseCloseCommand() {
        logger.onWarning("ESIMPatcherLoader::extractScriptCommandClose()");

        StringScriptItem closeCommand = new StringScriptItem();

        return closeCommand;
    }

    /**
     * Requires exactly one send and exactly one receive child and stores them in name and
     * description of a ToggleScriptItem. It then reads the optional loop and verdict attributes
     * from the transmit-apdu element itself.
     */
    private ScriptCommand parseTransmitApduCommand(Node node) throws ESIMPatchScriptException {
        logger.onWarning("ESIMPatcherLoader::extractScriptCommandTransmitApdu()");

        ToggleScriptItem transmitApduCommand = new ToggleScriptItem();

        // Searches for 'send' nodes in order to retrieve the APDU

        List<Node> sendNodeList = findChildNodes(node.getChildNodes(), "send");
        if (sendNodeList.size() > 0) {
        } else {
            throw new ESIMPatchScriptException("<transmit-apdu> node does not contains <send> elements !");
        }
        if (sendNodeList.size() > 1) {
            throw new ESIMPatchScriptException("<transmit-apdu> node contains too many <send> elements !");
        }
        String send = sendNodeList.get(0).getTextContent();
        logger.onInfo("send=" + send);

        // Searching for receive nodes
        List<Node> receiveNodeList = findChildNodes(node.getChildNodes(), "receive");
        if (receiveNodeList.size() > 0) {
        } else {
            throw new ESIMPatchScriptException("<transmit-apdu> node does not contains <receive> elements !");
        }
        if (receiveNodeList.size() > 1) {
            throw new ESIMPatchScriptException("<transmit-apdu> node contains too many <receive> elements !");
        }
        String receive = receiveNodeList.get(0).getTextContent();
        logger.onInfo("receive=" + receive);

        transmitApduCommand.name = send;
        transmitApduCommand.description = receive;

        // Sets APDU's attributes

        // Retrieves the optional node's 'loop' attribute
        String commandLoop = getAttributeOrDefault(node, "loop", "1");
        // loop defaults to "1", so priority is 1 when the attribute is absent. loop="5" gives 5,
        // and non-integer text throws NumberFormatException.
        transmitApduCommand.priority = Integer.parseInt(commandLoop);

        // Retrieves the optional node's verdict attribute
        String commandVerdict = getAttributeOrDefault(node, "verdict", "yes");
        // The verdict defaults to true; it is turned off only by the checks below.
        boolean bVerdict = true;
        if (commandVerdict != null) {
            // Only "no" or "false", in any letter case, turn the verdict off. "FALSE" gives false,
            // while the default "yes", "off" or any other text gives true.
            if ((commandVerdict.compareToIgnoreCase("no") == 0) || (commandVerdict.compareToIgnoreCase("false") == 0)) {
                bVerdict = false;
            }
        }
        logger.onInfo("Apply verdict : " + ((bVerdict) ? ("yes") : ("no")));
        // The parsed verdict is stored in the enabled field of the item.
        transmitApduCommand.enabled = bVerdict;

        return transmitApduCommand;
    }

}
