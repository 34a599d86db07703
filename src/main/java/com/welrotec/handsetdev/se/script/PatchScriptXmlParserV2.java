/*
 * Turns an already parsed XML patch script DOM into a PatchScriptDocument, checking the structure
 * as it goes and throwing ESIMPatchScriptException (or a subclass) at the first violation. parse
 * gathers the root's description, context, init and sequence children and checks how many there
 * are. It then fills the document in a fixed order: title, settings, root init section, then
 * sequence blocks. The context step must run before init and sequence, because both read
 * ps.settings.protocol to decide whether <transmit> and <switch-transmit> may be extracted. The
 * logger field is set at the start of parse and every private helper logs through it, so the
 * helpers only work when called from within parse.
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
 * Every parse call overwrites the logger field, so concurrent parse calls on one instance share
 * and replace that state.
 */
final public class PatchScriptXmlParserV2 extends PatchScriptLoader {

	/**
	 * Receives progress and diagnostic messages. It is null until parse assigns it, and every
	 * helper dereferences it without a check.
	 */
	private SeCallback logger 		= null;

	@Override
	public final PatchScriptDocument parse(SeCallback cb, Document document) throws ESIMPatchScriptException,
			IOException, ParserConfigurationException {
		// This must happen before any helper runs, because each helper logs through this field as
		// its first step.
		logger = cb;
		logger.onWarning ("Parsing XML patch ...");

		/* get root element */
		Element root = document.getDocumentElement();
		logger.onWarning ("XML root element:"+root.getNodeName());

		/* Get the list of sub elements that the root contains */
		NodeList rootNodeList = root.getChildNodes ();

		/*
		 * Retrive descriptionList
		 */
		List<Node> descriptionList	= getNodesByName(rootNodeList, "description");

		/*
		 * Retrive contextList
		 */
		List<Node> contextList		= getNodesByName(rootNodeList, "context");

		/*
		 * Retrive initList
		 */
		List<Node> initList			= getNodesByName(rootNodeList, "init");

		/*
		 * Retrive sequenceList
		 */
		List<Node> sequenceList		= getNodesByName(rootNodeList, "sequence");

		// The counts are logged before validation, so a rejected script still reports what was
		// found.
		logger.onInfo("count <description> node = " + descriptionList.size());
		logger.onInfo("count <context> node = " + contextList.size());
		logger.onInfo("count <init> node = " + initList.size());
		logger.onInfo("count <sequence> node = " + sequenceList.size());


		/******************************/
		/* eSIMPatchScript management */
		/******************************/

		if (descriptionList.size() <= 0)	throw new ESIMPatchScriptException("<description> node not defined !");
		// Exactly one <context> is allowed. Extra <description> or <init> elements pass these
		// checks but only the first of each is used, while every <sequence> is parsed.
		if (contextList.size() <= 0)		throw new ESIMPatchScriptException("<context> node not defined !");
		if (contextList.size() > 1)			throw new ESIMPatchScriptException("<context> node must be unique !");
		if (initList.size() <= 0)			throw new ESIMPatchScriptException("<init> node not defined !");
		if (sequenceList.size() <= 0)		throw new ESIMPatchScriptException("no <sequence> node defined !");

		// create a new patchscript data model
		logger.onInfo("Creating eSIMPatchScript object ...");
		// Fields are filled below in the order title, settings, rootSection, blocks. Settings must
		// exist before the init and sequence steps read its protocol.
		PatchScriptDocument ps = new PatchScriptDocument();
		Node descriptionNode;

		/**********************************/
		/* Update description part        */
		/**********************************/
		// get descriptionNode
		descriptionNode = descriptionList.get(0);
		// manage descriptionNode
		updateDescriptionPart(ps, descriptionNode);

		/**********************************/
		/* Update context part            */
		/**********************************/
		// get contextNode
		Node contextNode = contextList.get(0);
		// manage contextNode
		updateContextPart(ps, contextNode);

		/**********************************/
		/* Update init part               */
		/**********************************/
		// get initNode
		Node initNode = initList.get(0);
		// manage initNode
		updateInitPart(ps, initNode);

		/**********************************/
		/* Update sequence part           */
		/**********************************/
		// manage sequenceNode
		updateSequencePart(ps, sequenceList);


		// Reached only when every section parsed. Any failure above propagates as an exception, so
		// no partly filled document is returned.
		return ps;
	}


	/*****************************************
	 * Private Methods Description
	 *****************************************/

	/*
	 * Update description part of the created script object.
	 */
	private void updateDescriptionPart(PatchScriptDocument ps, Node descriptionNode) throws ESIMPatchScriptException
	{
		// The title is the node's full text content, which includes text from nested elements and
		// keeps surrounding whitespace untrimmed.
		logger.onWarning("ESIMPatcherLoader::updateDescriptionPart()");
		// manage descriptionNode
		if (descriptionNode.getNodeType() == Node.ELEMENT_NODE && descriptionNode.getNodeName().equals("description"))
		{
			// set script title
			ps.title = descriptionNode.getTextContent();
		}
		else
		{
			// Guards the precondition that the node passed in is a <description> element.
			throw new ESIMPatchScriptException("Incorrect descriptionNode !");
		}
	}
	

	/*******************************************************************************************
	 * Update context part.
	 *******************************************************************************************/
	private void updateContextPart(PatchScriptDocument ps, Node contextNode) throws ESIMPatchScriptException
	{
		// Builds ScriptSettings from <context>. <protocol> is mandatory and must be unique, while
		// <maxExecutionSequence> is optional.
		logger.onWarning("ESIMPatcherLoader::updateContextPart()");
		// manage contextNode
		if (contextNode.getNodeType() == Node.ELEMENT_NODE && contextNode.getNodeName().equals("context"))
		{
			// create script settings
			ScriptSettings settings = new ScriptSettings();

			Node protocolNode;
			Node maxExecSequenceNode;
			
			// get protocolNode
			List<Node> protocolList	= getNodesByName(contextNode.getChildNodes(), "protocol");
			// Zero <protocol> children and several <protocol> children are both rejected before
			// any value is read.
			if (protocolList.size() == 0)
				throw new ESIMPatchScriptException("<protocol> node not defined !");
			else if (protocolList.size() != 1)
				throw new ESIMPatchScriptException("<protocol> node must be unique !");
			else
			{
				protocolNode = protocolList.get(0);
				if (protocolNode.getNodeType() == Node.ELEMENT_NODE && protocolNode.getNodeName().equals("protocol"))
				{
					// The value is trimmed, so ' apdu ' is accepted. The comparison is
					// case-sensitive, so 'APDU' reaches the unsupported-protocol error.
					String protocol = protocolNode.getTextContent().trim();
					if (protocol.contentEquals("apdu"))
						settings.protocol = ESIMPatchScriptProtocol.APDU;
					else
						throw new ESIMPatchScriptException("'"+protocol+"' protocol not supported !");
				}
				else
				{
					throw new ESIMPatchScriptException("Incorrect protocolNode !");
				}
			}

			// get maxExecSequenceNode
			List<Node> maxExecSequenceList = getNodesByName(contextNode.getChildNodes(), "maxExecutionSequence");
			// With zero or several <maxExecutionSequence> children the element is skipped, and
			// retryCount keeps the value ScriptSettings starts with.
			if (maxExecSequenceList.size() == 1)
			{
				maxExecSequenceNode = maxExecSequenceList.get(0);
				
				if (maxExecSequenceNode.getNodeType() == Node.ELEMENT_NODE && maxExecSequenceNode.getNodeName().equals("maxExecutionSequence"))
				{
					String retry = maxExecSequenceNode.getTextContent().trim();
					// Trimmed decimal text, e.g. ' 3 ' gives 3. Text such as '3x' or an empty
					// value makes parseInt throw an unchecked NumberFormatException instead of
					// ESIMPatchScriptException.
					settings.retryCount = Integer.parseInt(retry);
				}
				else
				{
					throw new ESIMPatchScriptException("Incorrect maxExecutionSequenceNode !");
				}
			}
			
			// apply settings
			ps.settings = settings;
		}
		else
		{
			throw new ESIMPatchScriptException("Incorrect contextNode !");
		}
	}
	

	/*******************************************************************************************
	 * Update init part.
	 *******************************************************************************************/
	private void updateInitPart(PatchScriptDocument ps, Node initNode) throws ESIMPatchScriptException
	{
		// Parses <init> into the root section. It accepts zero or more plain commands (open,
		// close, transmit, delay) followed by exactly one switch command, which must be the last
		// element.
		logger.onWarning("ESIMPatcherLoader::updateInitPart()");

		// manage initNode
		if (initNode.getNodeType() == Node.ELEMENT_NODE && initNode.getNodeName().equals("init"))
		{
			// create the init section
			ScriptSection init	= new ScriptSection();
			// Stays null until a switch element is seen. Once it is set, any later command or
			// second switch is rejected.
			ScriptInitCommand initCommand = null;
			
			// init commandList
			List<ScriptCommand> commandList = new ArrayList<ScriptCommand>();

			// get childrens of initNode
			List<Node> nodeList = getElementNodes(initNode.getChildNodes());

			logger.onWarning("Parsing commandNode ...");
			for (Node commandNode : nodeList)
			{
				logger.onWarning("commandNode => "+commandNode.getNodeName());

				// get commandType
				int commandType;
				// Maps element names to dispatch codes that are local to this method. For example,
				// 'delay' maps to 5 and lands in the plain-command branch, and an unknown name
				// maps to -1 and reaches the default error.
				switch (commandNode.getNodeName()) {
				case "switch-transmit":	commandType = 1;	break;
				case "open":			commandType = 2;	break;
				case "close":			commandType = 3;	break;
				case "delay":			commandType = 5;	break;
				case "transmit":		commandType = 4;	break;
				case "switch-open":		commandType = 0;	break;
				default: 				commandType = -1;	break;
				}

				switch (commandType)
				{
				case 0:	// "switch-open"
				{
					logger.onWarning("Managing <switch-open> ...");
					// A second switch of either kind takes the else branch.
					if (initCommand == null)
					{
						initCommand = extractSwitchOpen(commandNode);
					}
					else
					{
						throw new ESIMPatchScriptException("Only one Switch command must be present on the script !");
					}
				}
				break;

				case 1:	// "switch-transmit"
				{
					logger.onWarning("Managing <switch-transmit> ...");
					if (initCommand == null)
					{
						// Only the APDU protocol allows a transmit-style switch. ps.settings was
						// filled by updateContextPart, which parse runs first.
						switch(ps.settings.protocol) {
						case APDU:
							initCommand = extractSwitchTransmit(commandNode);
							break;
						default:
							throw new ESIMPatchScriptWorkerException("<init><switch-transmit> not supported for '"+ps.settings.protocol+"' protocol !");
						}
					}
					else
					{
						throw new ESIMPatchScriptException("Only one Switch command must be present on the script !");
					}
				}
				break;

				case 2:	// "open"
				case 3:	// "close"
				case 4:	// "transmit"
				case 5:	// "delay"
				{
					if (initCommand == null)
					{
						ScriptCommand command = null;

						/* Extract the script command elements according to its type. */
						int innerType;
						// Re-derives the command kind with a separate numbering from the outer
						// switch. For example, 'transmit' is 4 outside and 3 here.
						switch (commandNode.getNodeName()) {
						case "open":		innerType = 0;	break;
						case "close":		innerType = 1;	break;
						case "delay":		innerType = 2;	break;
						case "transmit":	innerType = 3;	break;
						default: 			innerType = -1;	break;
						}

						switch (innerType)
						{
						case 0:	// "open"
							command = extractOpen(commandNode);
							break;
						case 1:	// "close"
							command = extractClose(commandNode);
							break;
						case 2:	// "delay"
							command = extractDelay(commandNode);
							break;
						case 3:	// "transmit"
						{
							switch(ps.settings.protocol) {
							case APDU:
								command = extractTransmit(commandNode); break;
							default:
								throw new ESIMPatchScriptWorkerException("<init><sequence><transmit> not supported for '"+ps.settings.protocol+"' protocol !");
							}
						}
						break;
						default:
						{
							throw new ESIMPatchScriptException("<sequence><"+commandNode.getNodeName()+"> not supported !");
						}
						}

						// Plain commands keep their document order in commandList.
						commandList.add(command);
					}
					else
					{
						// Example: <open/><switch-open/><close/> fails here at <close>, because
						// initCommand was already set by the switch.
						throw new ESIMPatchScriptException("Using a command after a switch command is forbidden !");
					}
				}
				break;

				default:
					// Covers any element name not handled above, e.g. a <sequence> placed inside
					// <init>.
					throw new ESIMPatchScriptException("<init><"+commandNode.getNodeName()+"> not supported !");
				}
			}


			// An <init> holding only plain commands, or no element children at all, is rejected
			// here.
			if (initCommand == null)
			{
				throw new ESIMPatchScriptException("No Switch command present on the script !");
			}
			else
			{
				init.node = initCommand;
				// With no plain commands, init.items is left as it was instead of being set to an
				// empty list.
				if (commandList.size() > 0)
				{
					init.items = commandList;
				}
			}
			// apply filled init section to the script object
			ps.rootSection = init;
		}
		else
		{
			throw new ESIMPatchScriptException("Incorrect initNode !");
		}
	}
	

	/********************************************************************************************
	 * <init><switch-open> extraction
	 ********************************************************************************************/
	private ScriptInitCommand extractSwitchOpen(Node initCommandNode) throws ESIMPatchScriptException
	{
		// Builds a LegacyScriptSection. value holds the description, key holds the AID with spaces
		// removed, and parameters holds one entry per <response> child.
		logger.onWarning("ESIMPatcherLoader::extractSwitchOpenCommand()");

		LegacyScriptSection initCommand = null;
		Node descriptionNode;

		// create initCommand
		if (initCommandNode != null)
		{
			String description = null;
			String aid = null;
			String onMatchSequence;
			String responseExpected;

			initCommand = new LegacyScriptSection();						// create initCommand
			List<ScriptParameter> responseList = new ArrayList<ScriptParameter>();	// create initCommand's responseList
			ScriptParameter response;

			// retrive description
			List<Node> descriptionList	= getNodesByName(initCommandNode.getChildNodes(), "description");
			// A description is optional, but at most one is allowed.
			if (descriptionList.size() > 0)
			{
				if (descriptionList.size() > 1)
					throw new ESIMPatchScriptException("<init><swich-open><description> contains more than one element");
				else
				{
					descriptionNode = descriptionList.get(0);
					description = descriptionNode.getTextContent().trim();
					logger.onInfo("description="+description);
				}
			}
			// set initCommand description
			if (description == null || description.isEmpty()) description = initCommandNode.getNodeName();
			
			// A missing or blank description falls back to the element name, so the value becomes
			// 'switch-open'.
			initCommand.value = description;

			List<Node> aidList	= getNodesByName(initCommandNode.getChildNodes(), "aid");
			// Takes the first <aid> child. Any further <aid> elements are ignored.
			Node aidNode = aidList.get(0);
			// Only space characters are removed, so '01 02 03' becomes '010203' while tabs and
			// newlines stay. The AID is not checked as hex here.
			aid = aidNode.getTextContent().replace(" ", "");
			logger.onInfo("aid="+aid);
			// set initCommand aid
			initCommand.key = aid;

			logger.onInfo("extracting list of expected response ...");
			List<Node> responseCommandNodeList = getNodesByName(initCommandNode.getChildNodes(), "response");
			// An empty response list is accepted in this method, unlike extractSwitchTransmit,
			// which requires at least one <response>.
			for (Node responseCommandNode : responseCommandNodeList)
			{
				onMatchSequence = getAttribute(responseCommandNode, "onMatch");
				// Spaces are removed from the expected response, but the text is not otherwise
				// trimmed.
				responseExpected = responseCommandNode.getTextContent().replace(" ", "");

				// error management
				if (onMatchSequence == null)
				{
					throw new ESIMXMLPatchScriptInvalidFileException("onMatch attribute not found for a Switch Open Command !");
				}
				else if (onMatchSequence.isEmpty())
				{
					throw new ESIMXMLPatchScriptInvalidFileException("onMatch attribute is empty for a Switch Open Command !");
				}

				if (responseExpected == null || responseExpected.isEmpty())
				{
					throw new ESIMXMLPatchScriptInvalidFileException("response value is null or empty for a Switch Open Command !");
				}

				logger.onInfo("onMatchSequence="+onMatchSequence);
				logger.onInfo("responseExpected="+responseExpected);

				logger.onInfo("Adding expected response ...");
				response = new ScriptParameter();
				// Each response stores onMatch in value and the expected response text in name.
				response.value = onMatchSequence;
				response.name = responseExpected;
				responseList.add(response);
			}

			logger.onInfo("Adding '"+responseList.size()+"' ESIMPatchScriptInitOpenCommandResponse to initCommand ...");
			initCommand.parameters = responseList;
		}

		// Null only when initCommandNode is null.
		return initCommand;
	}
	

	/********************************************************************************************
	 * <init><switch-transmit> extraction
	 ********************************************************************************************/
	private ScriptInitCommand extractSwitchTransmit(Node initCommandNode) throws ESIMPatchScriptException
	{
		// Works like extractSwitchOpen but builds a ModernScriptSection. Its key is an APDU from
		// exactly one <send>, validated by isValidApdu, and at least one <response> is required.
		logger.onWarning("ESIMPatcherLoader::extractSwitchTransmitApduCommand()");

		ModernScriptSection initCommand = null;
		Node descriptionNode;

		if (initCommandNode != null)
		{
			String description = null;
			String apdu = null;
			String onMatchSequence;
			String responseExpected;

			initCommand = new ModernScriptSection();	// create initCommand
			List<ScriptParameter> responseList = new ArrayList<ScriptParameter>();	// create initCommand's responseList
			ScriptParameter response;

			// retrive description
			List<Node> descriptionList	= getNodesByName(initCommandNode.getChildNodes(), "description");
			if (descriptionList.size() > 0)
			{
				if (descriptionList.size() > 1)
					throw new ESIMPatchScriptException("<init><switch-transmit><description> contains more than one element");
				else
				{
					descriptionNode = descriptionList.get(0);
					description = descriptionNode.getTextContent().trim();
					logger.onInfo("description="+description);
				}
			}
			// set initCommand description
			if (description == null || description.isEmpty()) description = initCommandNode.getNodeName();
			
			initCommand.value = description;

			List<Node> sendList	= getNodesByName(initCommandNode.getChildNodes(), "send");
			// Exactly one <send> is required. Zero and several are reported with different
			// messages.
			if (sendList.size() == 0)
				throw new ESIMPatchScriptException("<init><switch-transmit> node must contains one <send> element !");
			else if (sendList.size() > 1)
				throw new ESIMPatchScriptException("<init><switch-transmit> node must contains only one <send> element !");
			else
			{
				// Spaces are removed before validation, so '00 A4 04 00' is checked as '00A40400',
				// which has 8 hex digits and is accepted.
				apdu = sendList.get(0).getTextContent().replace(" ", "");
				if (!isValidApdu(apdu))
					throw new ESIMPatchScriptException("<init><switch-transmit><send> is incorrect !");
				else
				{
					logger.onInfo("send="+apdu);
					// set initCommand apdu
					initCommand.key = apdu;
				}
			}
			
			List<Node> responseCommandList	= getNodesByName(initCommandNode.getChildNodes(), "response");
			if (responseCommandList.size() == 0)
				throw new ESIMPatchScriptException("<init><switch-transmit> node must contains one or more <response> element !");
			else
			{
				for(Node responseCommand : responseCommandList)
				{
					onMatchSequence = getAttribute(responseCommand, "onMatch");	// get onMatchSequence
					// The response is trimmed rather than space-stripped, so spaces inside it
					// survive, unlike in extractSwitchOpen.
					responseExpected = responseCommand.getTextContent().trim();	// get responseExpected

					// error management
					if (onMatchSequence == null)
					{
						throw new ESIMXMLPatchScriptInvalidFileException("onMatch attribute not found for a Switch TransmitApdu Command !");
					}
					else if (onMatchSequence.isEmpty())
					{
						throw new ESIMXMLPatchScriptInvalidFileException("onMatch attribute is empty for a Switch TransmitApdu Command !");
					}

					if (responseExpected == null || responseExpected.isEmpty())
					{
						throw new ESIMXMLPatchScriptInvalidFileException("response value is null or empty for a Switch TransmitApdu Command !");
					}

					logger.onInfo("onMatchSequence="+onMatchSequence);
					logger.onInfo("responseExpected="+responseExpected);

					// create new expected response object and add it to responseList
					logger.onInfo("Adding expected response ...");
					response = new ScriptParameter();
					response.value = onMatchSequence;
					response.name = responseExpected;
					responseList.add(response);
				}
			}
			logger.onInfo("Adding '"+responseList.size()+"' ESIMPatchScriptInitOpenCommandResponse to initCommand ...");
			initCommand.parameters = responseList;
		}

		return initCommand;
	}
	

	/**
	 * Update sequence part.
	 */
	private void updateSequencePart(PatchScriptDocument ps, List<Node> sequenceList) throws ESIMPatchScriptException
	{
		// Converts every <sequence> into a ScriptBlock in document order. Each sequence needs a
		// name attribute that no earlier sequence used.
		logger.onWarning("ESIMPatcherLoader::updateSequencePart()");

		List<ScriptBlock> retrivedSequence = new ArrayList<ScriptBlock>();

		ScriptBlock sequence;
		String sequenceName;
		// Holds the names seen so far. The membership test uses exact, case-sensitive string
		// equality, so a second 'main' is rejected but 'Main' is not.
		Set<String> sequenceNameList = new HashSet<String>();	// list of unique sequence names

		// repeat for each sequenceNode element
		for (Node sequenceNode : sequenceList)
		{
			// init variable structure
			sequence = new ScriptBlock();

			// manage sequenceNode
			logger.onWarning("Parsing sequenceNode ...");

			// retrive sequence name and check sequence name
			sequenceName = getAttribute(sequenceNode, "name");
			// A missing name attribute stops the whole parse rather than skipping the sequence.
			if (sequenceName == null)	// error management
			{
				throw new ESIMPatchScriptException("<sequence> node element must contains 'name' attribute !");
			}
			else
			{
				if (sequenceNameList.contains(sequenceName))
				{
					throw new ESIMXMLPatchScriptDuplicateSequenceNameException("<sequence> element already exist with same 'name' attribute !");
				}
				else
				{
					logger.onWarning("sequence with name='"+sequenceName+"' not yet exist => manage it ...");
					sequenceNameList.add(sequenceName);
					// set sequence name
					sequence.name = sequenceName;
					// get onSuccess and onError attributes
					String onSuccess = getAttribute(sequenceNode, "onSuccess");
					// onSuccess is stored in sequence.description and onError in sequence.author.
					// An absent or empty attribute leaves that field unset.
					String onError = getAttribute(sequenceNode, "onError");
					
					if (onSuccess != null && !onSuccess.isEmpty())
						sequence.description = onSuccess;

					if (onError != null && !onError.isEmpty())
					{
						sequence.author = onError;
					}

					/*
					 * get commandList
					 */

					// init commandList
					List<ScriptCommand> commandList = new ArrayList<ScriptCommand>();

					// get childrens of sequenceNode
					List<Node> nodeList = getElementNodes(sequenceNode.getChildNodes());

					// parse each sequence command
					logger.onWarning("Parsing commandNode ...");
					for (Node commandNode : nodeList)
					{
						logger.onWarning("commandNode => "+commandNode.getNodeName());

						// get commandType
						int commandType;
						// Sequences accept only the four plain commands. Switch elements map to -1
						// and are rejected by the default branch below.
						switch (commandNode.getNodeName()) {
						case "open":		commandType = 0;	break;
						case "close":		commandType = 1;	break;
						case "delay":		commandType = 2;	break;
						case "transmit":	commandType = 3;	break;
						default: 			commandType = -1;	break;
						}

						ScriptCommand command = null;

						/* Extract the script command elements according to its type. */
						switch (commandType)
						{
						case 0:		command = extractOpen(commandNode); break;
						case 1:		command = extractClose(commandNode); break;
						case 2:		command = extractDelay(commandNode); break;
						case 3:
							{
								// The protocol check mirrors the one in updateInitPart. Only APDU
								// scripts may contain <transmit>.
								switch(ps.settings.protocol) {
								case APDU:
									command = extractTransmit(commandNode); break;
								default:
									throw new ESIMPatchScriptWorkerException("<init><sequence><transmit> not supported for '"+ps.settings.protocol+"' protocol !");
								}
							}
							break;
						default:
						{
							throw new ESIMPatchScriptException("<sequence><"+commandNode.getNodeName()+"> not supported !");
						}
						}

						// Commands keep their document order within the block.
						commandList.add(command);
					}

					// A sequence whose children yield no commands is rejected, so every block has
					// at least one item.
					if (commandList.size() == 0)
					{
						throw new ESIMPatchScriptException("A script sequence must contains one or more valid command !");
					}
					else
					{
						sequence.items = commandList;
					}

					// add filled sequence to the list
					retrivedSequence.add(sequence);
				}
			}
		}

		// apply filled sequence list to the script object
		if (retrivedSequence.size() == 0)
		{
			throw new ESIMPatchScriptException("Script must contains one or more valid sequence !");
		}
		else
		{
			logger.onWarning("Adding '"+retrivedSequence.size()+"' ESIMPatchScriptSequence to sequenceList ...");
			// Blocks keep the order in which the sequences appear in the document.
			ps.blocks = retrivedSequence;
		}
	}

	/*******************************************************************************************
	 * <delay> extraction
	 *******************************************************************************************/
	private ScriptCommand extractDelay(Node delayCommandNode) throws ESIMPatchScriptException
	{
		// Builds an IndexedScriptItem whose value is the description and whose index is the
		// integer read from the single <duration> child.
		logger.onWarning("ESIMPatcherLoader::extractScriptCommandDelay()");

		IndexedScriptItem delayCommand = null;

		/* Create a local variables for elements valus will be copied to the typed command object. */
		String description = null;
		String durationS = null;

		Node descriptionNode;

		// get delay command description
		List<Node> descriptionList	= getNodesByName(delayCommandNode.getChildNodes(), "description");
		if (descriptionList.size() > 0)
		{
			if (descriptionList.size() > 1)
				throw new ESIMPatchScriptException("<delay><description> contains more than one element");
			else
			{
				descriptionNode = descriptionList.get(0);
				description = descriptionNode.getTextContent().trim();
				logger.onInfo("description="+description);
			}
		}
		// set delayCommand description
		if (description == null || description.isEmpty()) description = delayCommandNode.getNodeName();
		// create a new delay command
		delayCommand = new IndexedScriptItem();
		delayCommand.value = description;

		List<Node> durationList	= getNodesByName(delayCommandNode.getChildNodes(), "duration");
		// Exactly one <duration> is required.
		if (durationList.size() <= 0) 		throw new ESIMPatchScriptException("<delay> node does not contains <duration> elements !");
		else if (durationList.size() > 1) 	throw new ESIMPatchScriptException("<delay> node contains too many <duration> elements !");
		else {
			Node durationNode = durationList.get(0);
			durationS = durationNode.getTextContent().trim();
			logger.onInfo("duration="+durationS);
			// The trimmed text is parsed as a decimal, e.g. ' 500 ' gives 500. Negative values
			// such as '-5' are accepted, and non-numeric text throws NumberFormatException.
			delayCommand.index = Integer.parseInt(durationS);
		}

		return delayCommand;
	}
	

	/*******************************************************************************************
	 * <open> extraction
	 *******************************************************************************************/
	private ScriptCommand extractOpen(Node openCommandNode) throws ESIMPatchScriptException
	{
		// Builds a DescribedScriptItem. value is the description, name is the space-stripped AID,
		// and description is the trimmed <receive> text. <aid> and <receive> must each occur
		// exactly once.
		logger.onWarning("ESIMPatcherLoader::extractScriptCommandOpen()");

		DescribedScriptItem openCommand = null;

		/* Create a local variables for elements valus will be copied to the typed command object. */
		String description = null;
		String aid = null;
		String receive = null;

		Node descriptionNode;

		// get open command description
		List<Node> descriptionList	= getNodesByName(openCommandNode.getChildNodes(), "description");
		if (descriptionList.size() > 0)
		{
			if (descriptionList.size() > 1)
				throw new ESIMPatchScriptException("<open><description> contains more than one element");
			else
			{
				descriptionNode = descriptionList.get(0);
				description = descriptionNode.getTextContent().trim();
				logger.onInfo("description="+description);
			}
		}
		// set openCommand description
		if (description == null || description.isEmpty()) description = openCommandNode.getNodeName();
		// create a new open command
		openCommand = new DescribedScriptItem();
		openCommand.value = description;

		List<Node> aidList	= getNodesByName(openCommandNode.getChildNodes(), "aid");
		if (aidList.size() <= 0) 		throw new ESIMPatchScriptException("<open> node does not contains <aid> elements !");
		else if (aidList.size() > 1) 	throw new ESIMPatchScriptException("<open> node contains too many <aid> elements !");
		else {
			Node aidNode = aidList.get(0);
			// Spaces are stripped so that an AID such as '01 02' becomes '0102'. It is not checked
			// as hex.
			aid = aidNode.getTextContent().replace(" ", "");
			logger.onInfo("aid="+aid);
			openCommand.name = aid;
		}

		List<Node> receiveList	= getNodesByName(openCommandNode.getChildNodes(), "receive");
		if (receiveList.size() <= 0) 		throw new ESIMPatchScriptException("<open> node does not contains <receive> elements !");
		else if (receiveList.size() > 1) 	throw new ESIMPatchScriptException("<open> node contains too many <receive> elements !");
		else {
			Node receiveNode = receiveList.get(0);
			// <receive> is trimmed rather than space-stripped, and an empty value is accepted
			// here, unlike in extractTransmit.
			receive = receiveNode.getTextContent().trim();
			logger.onInfo("receive="+receive);
			openCommand.description = receive;
		}

		// Return the open command
		return openCommand;
	}
	

	/*******************************************************************************************
	 * <close> extraction
	 *******************************************************************************************/
	private ScriptCommand extractClose(Node closeCommandNode) throws ESIMPatchScriptException
	{
		// A close command carries only its description. Any other children of <close> are ignored.
		logger.onWarning("ESIMPatcherLoader::extractScriptCommandClose()");

		StringScriptItem closeCommand = null;

		/* Create a local variables for elements valus will be copied to the typed command object. */
		String description = null;

		Node descriptionNode;

		// get close command description
		List<Node> descriptionList	= getNodesByName(closeCommandNode.getChildNodes(), "description");
		if (descriptionList.size() > 0)
		{
			if (descriptionList.size() > 1)
				throw new ESIMPatchScriptException("<close><description> contains more than one element");
			else
			{
				descriptionNode = descriptionList.get(0);
				description = descriptionNode.getTextContent().trim();
				logger.onInfo("description="+description);
			}
		}
		// set closeCommand description
		if (description == null || description.isEmpty()) description = closeCommandNode.getNodeName();
		// create a new close command
		closeCommand = new StringScriptItem();
		closeCommand.value = description;

		// Return the close command
		return closeCommand;
	}
	

	/**
	 * <transmit> extraction
	 */
	private ScriptCommand extractTransmit(Node transmitCommandNode) throws ESIMPatchScriptException
	{
		// Builds a ToggleScriptItem. value is the description, name is the validated <send> APDU,
		// description is the expected <receive> text, priority is the loop count, and enabled is
		// the verdict flag.
		logger.onWarning("ESIMPatcherLoader::extractScriptCommandTransmitApdu()");

		ToggleScriptItem command = null;
		String description = null;
		String send = null;
		String receive = null;
		String loop = null;
		String verdict = null;
		Node descriptionNode;

		// get transmit command description
		List<Node> descriptionList	= getNodesByName(transmitCommandNode.getChildNodes(), "description");
		if (descriptionList.size() > 0)
		{
			if (descriptionList.size() > 1)
				throw new ESIMPatchScriptException("<transmit><description> contains more than one element");
			else
			{
				descriptionNode = descriptionList.get(0);
				// This description is used untrimmed, unlike the other extractors.
				description = descriptionNode.getTextContent();
				logger.onInfo("description="+description);
			}
		}
		// set transmitCommand description
		if (description == null || description.isEmpty()) description = transmitCommandNode.getNodeName();
		
		
		// create a new transmit command
		command = new ToggleScriptItem();
		command.value = description;

		List<Node> sendList	= getNodesByName(transmitCommandNode.getChildNodes(), "send");
		if (sendList.size() <= 0) 		throw new ESIMPatchScriptException("<transmit> node does not contains <send> elements !");
		else if (sendList.size() > 1) 	throw new ESIMPatchScriptException("<transmit> node contains too many <send> elements !");
		else {
			Node sendNode = sendList.get(0);
			send = sendNode.getTextContent().replace(" ", "");
			logger.onInfo("send="+send);
			// isValidApdu checks length and hex digits. On failure, its reason goes to
			// logger.onData before this exception is thrown.
			if (!isValidApdu(send))	throw new ESIMPatchScriptException("<transmit><send> is incorrect !");
			else command.name = send;
		}

		List<Node> receiveList	= getNodesByName(transmitCommandNode.getChildNodes(), "receive");
		if (receiveList.size() <= 0) 		throw new ESIMPatchScriptException("<transmit> node does not contains <receive> elements !");
		else if (receiveList.size() > 1) 	throw new ESIMPatchScriptException("<transmit> node contains too many <receive> elements !");
		else {
			Node receiveNode = receiveList.get(0);
			receive = receiveNode.getTextContent().replace(" ", "");
			logger.onInfo("receive="+receive);
			// Text that is empty after space removal, such as '   ', is rejected. Its content is
			// not checked as hex.
			if (receive.length() == 0) throw new ESIMPatchScriptException("<transmit><receive> node is empty !");
			else command.description = receive;
		}

		// An absent loop attribute defaults to '1'. The value goes through parseInt, so 'x' throws
		// NumberFormatException, while '0' and negative numbers are accepted.
		loop = getAttributeOrDefault(transmitCommandNode, "loop", "1");
		command.priority = Integer.parseInt(loop);

		verdict = getAttributeOrDefault(transmitCommandNode, "verdict", "yes");
		// Only 'no' or 'false', in any letter case, turn the verdict off. An absent attribute
		// yields 'yes', and any other text, such as 'off', keeps it on.
		if (verdict != null && (verdict.compareToIgnoreCase("no") == 0 || verdict.compareToIgnoreCase("false") == 0))
			command.enabled = false;
		else command.enabled = true;
		logger.onInfo("Apply verdict : "+(command.enabled ? "yes" : "no"));

		return command;
	}

	/**
	 * Check validity of an APDU command
	 * @param apdu
	 * @return boolean
	 */
	private boolean isValidApdu(String apdu)
	{
		// Requires at least 8 characters, an even length and hex digits only. For example,
		// '00A4040007' passes, '00A404' fails as too short, and '00A4040G' fails on its digits.
		try {
			if (apdu == null || apdu.length() < 8)
				throw new Exception("APDU command is too small !");
			else if (apdu.length()%2 != 0)
				throw new Exception("APDU command have an incorrect length !");
			else if (!apdu.matches("[0-9a-fA-F]+"))
				throw new Exception("APDU command contains incorrect digits !");
			else
				return true;
		} catch (Exception e) {
			// Each failure reason is reported through onData and turned into false. The callers
			// then throw their own ESIMPatchScriptException.
			logger.onData("Invalid APDU Command : "+e.getMessage());
			return false;
		}
	}
}
