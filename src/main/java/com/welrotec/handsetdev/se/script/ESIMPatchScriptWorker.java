/*
 * Runs a patch script against a secure-element reader in three stages: the root section's
 * commands, then a switch command whose response picks the first named sequence, then a chain of
 * sequences where each sequence's verdict selects the name of the next one. executeScript2 stores
 * the script, logger, observer and reader in fields that every helper reads, so it has to run
 * before any helper, and it creates the report that executeScriptInitPart2 and
 * executeScriptSequence2 fill in. Each command is dispatched by its runtime type to a delay, open,
 * close or APDU transmit handler, and handlers that get a reply compare it with an expected rule
 * through ScriptMatcher.isMatching2. When the chain ends, isScriptReportOK2 turns the report into
 * the boolean result, and the observer receives start and finish events at the script, init,
 * switch, sequence and command levels.
 */
package com.welrotec.handsetdev.se.script;

import com.welrotec.handsetdev.se.core.ESIMPatchScriptException;
import com.welrotec.handsetdev.se.core.SeCallback;
import com.welrotec.handsetdev.se.core.semedia.SeMedia;
import com.welrotec.handsetdev.se.core.semedia.SEMediaException;
import com.welrotec.handsetdev.se.script.extension.ESIMPatchScriptCommandResult;
import com.welrotec.handsetdev.se.script.extension.ESIMPatchScriptObserver;
import com.welrotec.handsetdev.se.script.extension.ESIMPatchScriptSequenceResult;
import com.welrotec.handsetdev.se.script.extension.ESIMPatchScriptWorkerReport;
import com.welrotec.handsetdev.se.script.extension.ESIMPatchScriptWorkerReportSequenceResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Runs an eSIM patch script against an ISEMedia reader.
 */
public final class ESIMPatchScriptWorker {

    //----------------------------------------------------------
    // Properties
    //----------------------------------------------------------

    private PatchScriptDocument script = null;
    /**
     * Set by executeScript2 and used by every helper for its trace output.
     */
    private SeCallback logger = null;
    private ESIMPatchScriptObserver listener = null;
    private SeMedia reader = null;

    /**
     * Read as the loop condition in executeScriptSequencePart2 and starts false, so that loop ends
     * only by returning when no next sequence is named or by throwing.
     */
    private boolean finished = false;
    /**
     * One matcher instance is shared by every response comparison, all of which go through
     * matches().
     */
    private ScriptMatcher responseMatcher = new ScriptMatcher();
    /**
     * Replaced with a fresh report on each executeScript2 call and filled in by the init and
     * sequence runners; it is null until the first call.
     */
    private ESIMPatchScriptWorkerReport report = null;
    /**
     * Limits how many times one sequence name may run in a chain, default 3, and is overwritten by
     * the script's retryCount. The field is not reset between calls, so a later script on the same
     * instance that has no settings keeps the previous value.
     */
    private int maxSequenceRuns = 3;


    /**
     * Execute an eSIM Patch Script
     *
     * @param script ESIM Patch script to execute
     * @param sEMedia  handset
     * @param logger logger to display script execution resulting events
     * @param observer observe script execution events & generate UI feedback accordingly
     * @return true if execution was correctly perform end to end & passed
     */
    public final boolean executeScript2(PatchScriptDocument script, SeMedia sEMedia, SeCallback logger, ESIMPatchScriptObserver observer) throws ESIMPatchScriptWorkerException {
        // The logger is checked before the other arguments because it is used right away to log
        // the call.
        if (logger == null) throw new ESIMPatchScriptWorkerException("ILogPatcher component is null");
        this.logger = logger;
        logger.onInfo("[ESIMPatchScriptWorker] executeScript(...)");

        if (script == null) throw new ESIMPatchScriptWorkerException("ESIMPatchScript component is null");
        if (logger == null) throw new ESIMPatchScriptWorkerException("ILogPatcher component is null");
        if (sEMedia == null) throw new ESIMPatchScriptWorkerException("ISEMedia component is null");

        // These fields must be set before any helper runs, since none of the helpers takes them as
        // parameters.
        this.script = script;
        this.logger = logger;
        this.listener = observer;
        this.reader = sEMedia;

        // Stays false unless every stage finishes and isScriptReportOK2 accepts the report.
        boolean scriptResult = false;
        try {
            // The report is created before anything that can throw, so both catch handlers pass
            // this run's report, partly filled, to onScriptFinished.
            report = new ESIMPatchScriptWorkerReport();
            observer.onScriptStarted();

            logger.onError("[ESIMPatchScriptWorker] executeScript()");
            // A disabled reader throws here and is handled by the catch below, so the method
            // returns false and onScriptFinished receives false.
            if(reader.isEnabled()==false) throw new ESIMPatchScriptException("Reader not initialized !");

            logger.onWarning("Reading script context ...");
            if (script.settings != null) {
                // retryCount becomes the per-sequence run cap that executeScriptSequencePart2
                // enforces.
                maxSequenceRuns = script.settings.retryCount;
                logger.onWarning("maxExecutionSequence="+maxSequenceRuns);
            } else {
                logger.onWarning("no script context used");
            }

            // ==> Start execution process
            logger.onWarning("[SCRIPT] Starting execution ...");

            // step 1. Running <init> sequence
            String nextSequence = executeScriptInitPart2();

            // step 2. Starting running rest of script
            if (nextSequence != null) {
                // A null name means init failed or no switch response matched. The chain is then
                // skipped and the report holds only the init result, so the verdict rests on that
                // result alone.
                executeScriptSequencePart2(nextSequence);
            }

            // step 3. Exit : do some clean up before exiting ...
            logger.onWarning("Do reader cleanup ...");
            // Closes any connection still open after the last command so the reader is not left
            // running.
            if (reader.isRunning()) { // close automatically connection
                logger.onWarning("Reader is connected => closing automatically connection ...");
                reader.stop();
            }
            logger.onWarning("execution of script terminated normally...");

            // The true passed to onScriptFinished only means execution reached the end; whether
            // the sequences passed is in scriptResult, which the method returns.
            scriptResult = isScriptReportOK2(report);
            observer.onScriptFinished(true, report);
        } catch (ESIMPatchScriptWorkerException exc) {
            // Either exception type ends the run with scriptResult still false, and the observer
            // gets whatever the report held at the point of failure.
            logger.onWarning("ESIMXMLPatchScriptWorkerException detected during execution of script: " + exc.getMessage());
            observer.onScriptFinished(false, report);
        } catch (ESIMPatchScriptException exc) {
            logger.onWarning("ESIMXMLPatchScriptException detected during execution of script: " + exc.getMessage());
            observer.onScriptFinished(false, report);
        }

        return scriptResult;
    }

    /**
     * @param scriptReport report produced by the execution of a script
     * @return true if no error detected in report.
     */
    private boolean isScriptReportOK2(ESIMPatchScriptWorkerReport scriptReport) {
        // Each check below throws on the first bad entry, and the catch turns that into a false
        // result with the reason logged.
        logger.onInfo("[ESIMPatchScriptWorker] isScriptReportOK()");
        boolean scriptReportIsOK = false;
        try {
            // first checking 1. check mandatory <init> sequence report ...
            // noinspection ConstantConditions
            ESIMPatchScriptSequenceResult initResult = scriptReport.initSequenceResult;
            // The init result must be exactly Passed. Null, Failed, NotApplicable and any other
            // value such as Unknown each throw with their own message, checked in that order.
            if (initResult == null)
                throw new ESIMPatchScriptException("ESIMPatchScriptSequenceResult not exist");
            if (initResult == ESIMPatchScriptSequenceResult.Failed)
                throw new ESIMPatchScriptException("ESIMPatchScriptSequenceResult status is Failed");
            if (initResult == ESIMPatchScriptSequenceResult.NotApplicable)
                throw new ESIMPatchScriptException("ESIMPatchScriptSequenceResult status is NotApplicable");
            if (initResult != ESIMPatchScriptSequenceResult.Passed)
                throw new ESIMPatchScriptException("ESIMPatchScriptSequenceResult status is not equal to Passed");

            // init sequence report is OK => checking others sequence results
            logger.onInfo("report of <init> sequence is ok");
            // noinspection ConstantConditions
            List<ESIMPatchScriptWorkerReportSequenceResult> sequenceReports = scriptReport.sequenceResults;
            // A null list is treated as having no sequences, so a Passed init alone makes the
            // report OK.
            if (sequenceReports != null) {
                for (ESIMPatchScriptWorkerReportSequenceResult sequenceReport : sequenceReports) {
                    // Entries are checked in order, and the first null entry or non-Passed result
                    // stops the scan.
                    if (sequenceReport == null)
                        throw new ESIMPatchScriptException("ESIMPatchScriptWorkerReportSequenceResult object is null");

                    // noinspection ConstantConditions
                    ESIMPatchScriptSequenceResult otherResult = sequenceReport.sequenceResult;
                    if (otherResult == null)
                        throw new ESIMPatchScriptException("ESIMPatchScriptSequenceResult (for <" + sequenceReport.sequenceName + "> sequence) not exist");
                    if (otherResult == ESIMPatchScriptSequenceResult.Failed)
                        throw new ESIMPatchScriptException("ESIMPatchScriptSequenceResult status (for <" + sequenceReport.sequenceName + "> sequence) is Failed");
                    if (otherResult == ESIMPatchScriptSequenceResult.NotApplicable)
                        throw new ESIMPatchScriptException("ESIMPatchScriptSequenceResult status (for <" + sequenceReport.sequenceName + "> sequence) is NotApplicable");
                    if (otherResult != ESIMPatchScriptSequenceResult.Passed)
                        throw new ESIMPatchScriptException("ESIMPatchScriptSequenceResult status (for <" + sequenceReport.sequenceName + "> sequence) is not equal to Passed");

                    logger.onInfo(String.format("report of <%s> sequence is ok", sequenceReport.sequenceName));
                }
            }

            // Reached only when the init result and every sequence result are Passed.
            scriptReportIsOK = true;
        } catch (ESIMPatchScriptException exc) {
            logger.onData(exc.getMessage() + " => Script report is not OK");
        }

        logger.onInfo("isScriptReportOK() => script execution : " + ((scriptReportIsOK) ? "no error detected" : "error detected"));
        return scriptReportIsOK;
    }

    /**
     * Run <init> sequence
     */
    private String executeScriptInitPart2() throws ESIMPatchScriptException {

        logger.onError("[ESIMPatchScriptWorker] executeScriptInitPart()");
        ESIMPatchScriptSequenceResult sequenceResult;
        // Starts as Passed so that a null or empty command list still counts as passed and the
        // switch command still runs.
        ESIMPatchScriptCommandResult commandResult = ESIMPatchScriptCommandResult.Passed;
        String nextSequence = null;

        ScriptSection rootBlock = script.rootSection;
        listener.onInitSequenceStarted();
        sequenceResult = ESIMPatchScriptSequenceResult.Unknown;
        logger.onWarning("[SCRIPT] running <init> sequence ... ");

        try {
            List<ScriptCommand> actions= rootBlock.items;
            if (actions!=null) {
                logger.onWarning("Count init <command>  =" + actions.size());
                if (actions.size()>0) {
                    // Commands run in list order, and the loop stops at the first one that does
                    // not return Passed.
                    for (ScriptCommand scriptCommand: actions) {
                        commandResult = executeCommand2(scriptCommand);
                        if (commandResult != ESIMPatchScriptCommandResult.Passed ) {
                            break; // stop at the first command that did not pass
                        }
                    }
                }
            } else {
                logger.onWarning("No init <command> present");
            }

            // The switch command runs only when every init command passed, so a failed init always
            // returns a null next sequence.
            if (commandResult == ESIMPatchScriptCommandResult.Passed) {    // step 2. run switch command after init command has been executed
                logger.onWarning("Running switch-command ...");
                nextSequence = executeSwitchCommand2(rootBlock.node);
            }

            // The init verdict depends only on the commands. A switch that matches nothing still
            // gives Passed, but the returned name is null.
            sequenceResult = (commandResult == ESIMPatchScriptCommandResult.Passed) ? ESIMPatchScriptSequenceResult.Passed : ESIMPatchScriptSequenceResult.Failed;

        } catch (ESIMPatchScriptWorkerException exc) {
            // A worker exception from a command or the switch marks init as Failed, and
            // nextSequence stays null. Exceptions of other types leave the method before the
            // report and listener are updated.
            logger.onWarning("[ESIMPatchScriptWorker] executeScriptInitPart() => ESIMPatchScriptWorkerException : " + exc.getMessage());
            sequenceResult = ESIMPatchScriptSequenceResult.Failed;
        }

        // The report is written before the listener is notified, so the listener sees the recorded
        // result.
        this.report.initSequenceResult = sequenceResult;
        this.listener.onInitSequenceFinished(sequenceResult);
        return nextSequence;
    }


    /**
     * execute script from sequence whose name is the one provide as parameter
     *
     * @param firstSequenceName name of sequence to be executed
     */
    private void executeScriptSequencePart2(String firstSequenceName) throws ESIMPatchScriptException {

        logger.onError("[ESIMPatchScriptWorker] executeScriptSequencePart()");
        if (firstSequenceName != null) {

            List<String> executedSequenceNames = new ArrayList<>();
            // Maps each sequence name to how many times it has run in this chain. It is local, so
            // counts start at zero on every call.
            Map<String, Integer> sequenceNameExecutionMap = new HashMap<>();
            logger.onInfo(String.format("Starting with sequence '%s'", firstSequenceName));

            // repeats until there is no next sequence or an exception is thrown
            String nextSequenceName = firstSequenceName;
            while (finished == false) {

                int executionCount = 0;                                  // get the number of execution of next sequence
                if (sequenceNameExecutionMap.containsKey(nextSequenceName))  // => this is a count update
                    executionCount = sequenceNameExecutionMap.get(nextSequenceName);

                // The sequence is looked up before the run count is checked, so an unknown name
                // throws even on its first visit.
                ScriptBlock sequence = getScriptSequence2(nextSequenceName);   // retrieve sequence to execute
                if (sequence == null)
                    throw new ESIMPatchScriptException("Unable to found sequence '" + nextSequenceName + "'");

                // With maxSequenceRuns 3, a sequence whose onError leads back to itself runs three
                // times. On the fourth arrival its count is 3, which is not below 3, so the else
                // branch fails the script.
                if (executionCount < maxSequenceRuns)   // sequence may still be run
                {
                    executedSequenceNames.add(nextSequenceName);
                    nextSequenceName = executeScriptSequence2(sequence);

                    // update sequence execution counter
                    executionCount++;
                    // The count is stored under sequence.name, which equals nextSequenceName
                    // because getScriptSequence2 matches on exact name equality.
                    sequenceNameExecutionMap.put(sequence.name, executionCount);

                    // dump sequence execution counter
                    logger.onError("Dump sequence usage :");
                    int nbseq = sequenceNameExecutionMap.size();
                    // The usage dump is written only when fewer than 15 distinct sequences have
                    // run, which keeps the log short for long chains.
                    if (nbseq < 15) {
                        for (String aSequence : sequenceNameExecutionMap.keySet()) {
                            logger.onError(String.format(Locale.ENGLISH, "sequence <%s> runned %d time(s)", aSequence, sequenceNameExecutionMap.get(aSequence)));
                        }
                    } else {
                        logger.onError("too many sequence ("+nbseq+") => dump aborted");
                    }

                    // A null next name is the normal end of the chain. It happens when the
                    // sequence names no successor for its verdict, or when the verdict is Unknown.
                    if (nextSequenceName == null) {
                        logger.onInfo("Script execution terminated (No next sequence)");
                        return;
                    }
                } else {
                    // A Failed entry is added before throwing so isScriptReportOK2 would reject
                    // this run. executeScript2 catches the exception and returns false.
                    report.addSequenceResult(nextSequenceName, ESIMPatchScriptSequenceResult.Failed, null, null);
                    throw new ESIMPatchScriptException("Sequence '" + nextSequenceName + "' executed too many time");
                }
            }
        }
    }


    /**
     * @param sequence sequence to execute
     * @return (String) identifier of next sequence to execute or null
     * if no more sequence need to be executed
     */
    private String executeScriptSequence2(ScriptBlock sequence) throws ESIMPatchScriptException {
        logger.onError("[ESIMPatchScriptWorker] executeScriptSequence()");

        // sequenceResult starts as Passed, so a sequence whose commands all pass, or one with no
        // commands, takes the onSuccess branch.
        ESIMPatchScriptCommandResult commandResult = ESIMPatchScriptCommandResult.Failed;
        ESIMPatchScriptSequenceResult sequenceResult = ESIMPatchScriptSequenceResult.Passed;

        logger.onInfo(String.format("[SCRIPT] ---  Sequence '%s' ----", sequence.name));
        listener.onSequenceStarted(sequence.name);

        for (ScriptCommand scriptCommand: sequence.items) {
            commandResult = executeCommand2(scriptCommand);
            if (commandResult == ESIMPatchScriptCommandResult.Passed) {
                continue;
            }

            // Only a Failed command maps to a Failed sequence. Any other non-Passed result becomes
            // Unknown.
            sequenceResult = (commandResult == ESIMPatchScriptCommandResult.Failed) ? ESIMPatchScriptSequenceResult.Failed : ESIMPatchScriptSequenceResult.Unknown;

            if (sequenceResult == ESIMPatchScriptSequenceResult.Failed) {
                // A failing command whose verdict flag is off downgrades the sequence to
                // NotApplicable. The chain still follows the onError branch, but the report will
                // carry NotApplicable.
                if (false == scriptCommand.isVerdict()) {
                    logger.onData("'Failed' verdict transformed to 'N/A' because verdict tag is set to 'no' ");
                    sequenceResult = ESIMPatchScriptSequenceResult.NotApplicable;
                } else {
                    logger.onInfo("Applying 'Failed' verdict ...");
                }
            }
            // The first command that does not pass ends the sequence, and later commands are
            // skipped.
            break;
        }

        // Determine sequence verdict and next-sequence name
        String nextSequenceName = null;
        String executionResultName = null;

        logger.onInfo("[SCRIPT] Sequence verdict : " + sequenceResult);
        // Unknown matches neither case, so both names stay null, the chain stops, and the report
        // records Unknown.
        switch (sequenceResult) {
            case Passed:
                logger.onInfo("Using 'OnSuccess' sequence name");
                executionResultName = "onSuccess";
                // The onSuccess target is read from the block's description field and the onError
                // target from its author field.
                nextSequenceName = sequence.description;
                break;
            case Failed:
            case NotApplicable:
                logger.onInfo("using 'OnError' sequence name");
                executionResultName = "onError";
                nextSequenceName = sequence.author;
                break;
        }

        if (nextSequenceName != null) {
            logger.onInfo(String.format("[SCRIPT] next sequence ('%s' used) => '%s'", executionResultName, nextSequenceName));
        } else {
            logger.onInfo("[SCRIPT] No next sequence defined");
        }

        // The report entry records the verdict, which branch was taken and the chosen next name.
        // The listener is notified afterwards.
        this.report.addSequenceResult(sequence.name, sequenceResult, executionResultName, nextSequenceName);
        this.listener.onSequenceFinished(sequenceResult);
        return nextSequenceName;
    }




    /**
     *
     * type switch:
     * - <switch-transmit>: case perform a transmit until a response matched one of the below response is received
     * - <switch-open> case perform an open using AID of switch-open and check if select response match one one a below response
     *
     * @param switchCommand switch command of the <init> sequence
     * @return name of the next sequence to execute, or null if no response matched
     */
    private String executeSwitchCommand2(ScriptInitCommand switchCommand) throws ESIMPatchScriptException {
        logger.onError("[ESIMPatchScriptWorker] executeSwitchCommand()");


        String nextSequenceName = null;
        // Marks that the node was one of the two handled types. If it is neither, no listener
        // event is sent and null is returned, which stops the script after init.
        boolean useReport = false;
        try {
            if (switchCommand instanceof LegacyScriptSection) {
                useReport = true;
                nextSequenceName = executeSwitchCommandOpen2((LegacyScriptSection) switchCommand);
            }

            if (switchCommand instanceof ModernScriptSection) {
                useReport = true;
                nextSequenceName = executeCommandTransmitApdu2((ModernScriptSection) switchCommand);
            }

            if (nextSequenceName == null) {
                logger.onData("No matching response. Script stopped during init step.");
            }

            // A matched response reports Passed, and a missing match reports NotApplicable rather
            // than Failed.
            if (useReport) listener.onSwitchCommandFinished((nextSequenceName != null) ? ESIMPatchScriptCommandResult.Passed : ESIMPatchScriptCommandResult.NotApplicable);
            return nextSequenceName;
        } catch (Exception exc) {
            if (useReport)
                listener.onSwitchCommandFinished(ESIMPatchScriptCommandResult.Failed);
            throw exc;
        }
    }


    private String executeSwitchCommandOpen2(LegacyScriptSection sOpen) throws ESIMPatchScriptWorkerException, SEMediaException {
        logger.onError("[ESIMPatchScriptWorker] executeSwitchCommandOpen()");

        String openCommandStatusWord = null;
        try {
            // An open connection is stopped first so the new open starts from a closed reader.
            if (reader.isRunning()) {//case connected
                logger.onInfo("[SCRIPT] >>> Closing opened connection (before opening another)");
                reader.stop();
            }

            // open the connection
            listener.onSwitchCommandStarted("Switch open");
            String aid = sOpen.key;
            logger.onInfo(String.format("[SCRIPT] >>> Opening connection with '%s' AID ", aid));
            // The string returned for the AID is the value compared against the registered
            // responses below.
            openCommandStatusWord = reader.encrypt(aid);
        } catch (Exception exc) {
            // Any failure while stopping or opening is wrapped in a worker exception.
            // executeScriptInitPart2 catches that and marks init as Failed.
            logger.onData("[SCRIPT] >>> Exception when opening connection : " + exc.getMessage());
            throw new ESIMPatchScriptWorkerException("Exception detected when executing SwitchCommandOpen");
        }

        // A null reply cannot be matched, so it is treated as an error rather than as no match.
        if (openCommandStatusWord == null)
            throw new ESIMPatchScriptWorkerException("Invalid response when executing SwitchCommandOpen");

        // retrieving response
        logger.onInfo(String.format("[SCRIPT] >>> Connection response : %s", openCommandStatusWord));

        logger.onError(String.format("openConnection() return '%s'", openCommandStatusWord));
        List<ScriptParameter> switchList = sOpen.parameters;
        logger.onError(String.format(Locale.ENGLISH, "Checking with %d responses registered : ", switchList.size()));

        // scan the registered responses for one matching the open response
        for (ScriptParameter parameter : switchList) {
            logger.onError(String.format(Locale.ENGLISH, "Checking with '%s' response ... ", parameter.name));

            if (matches(openCommandStatusWord, parameter.name)) {
                logger.onInfo(String.format(Locale.ENGLISH, "matching response => switch to sequence '%s'", parameter.value));
                return parameter.value;
            }
        }
        return null;
    }



    private ESIMPatchScriptCommandResult executeCommand2(ScriptCommand scriptCommand) throws ESIMPatchScriptException {

        logger.onError("[ESIMPatchScriptWorker] executeCommand(...)");
        logger.onInfo("[SCRIPT] ---  Command ----");
        logger.onInfo("[SCRIPT] Description: " + scriptCommand.getDescription());

        // Stays Failed when the item is none of the four handled types. Such an item sends no
        // listener event and stops the init or sequence loop that called it.
        ESIMPatchScriptCommandResult commandResult = ESIMPatchScriptCommandResult.Failed;
        ESIMPatchScriptCommandResult verdict = ESIMPatchScriptCommandResult.Failed;
        boolean useReport = false;
        try {
            if(scriptCommand instanceof IndexedScriptItem) {
                logger.onWarning("[SCRIPT] Delay command ... ");
                useReport = true;
                verdict = executeCommandDelay2((IndexedScriptItem) scriptCommand);
            }

            if(scriptCommand instanceof DescribedScriptItem) {
                logger.onWarning("[SCRIPT] Open command ... ");
                useReport = true;
                verdict = executeCommandOpen2((DescribedScriptItem) scriptCommand);
            }

            if(scriptCommand instanceof StringScriptItem) {
                logger.onWarning("[SCRIPT] Close command ... ");
                useReport = true;
                verdict = executeCommandClose2();
            }

            if(scriptCommand instanceof ToggleScriptItem) {
                logger.onWarning("[SCRIPT] TransmitApdu command ... ");
                useReport = true;
                verdict = executeCommandTransmitApdu2((ToggleScriptItem) scriptCommand);
            }

            // The listener hears the verdict only for a handled command type, so every
            // onCommandStarted from a handler is paired with onCommandFinished.
            if(useReport) {
                logger.onWarning("[SCRIPT] Verdict : " + verdict);
                listener.onCommandFinished(verdict);
                commandResult = verdict;
            } else {
                logger.onWarning("[SCRIPT] command not executed");
            }

        } catch (Exception exc) {
            // The listener is told Failed and the exception is rethrown, which aborts the
            // enclosing sequence without recording its verdict.
            logger.onResult("[ESIMPatchScriptWorker] executeCommand(...) => Exception : " + exc.getMessage());
            if(useReport) {
                listener.onCommandFinished(ESIMPatchScriptCommandResult.Failed);
            }
            throw (exc);
        }

        return commandResult;
    }


    private ESIMPatchScriptCommandResult executeCommandDelay2(IndexedScriptItem delayCommand) throws ESIMPatchScriptException {
        logger.onError("[ESIMPatchScriptWorker] executeCommandDelay(...)");
        ESIMPatchScriptCommandResult result = ESIMPatchScriptCommandResult.Failed;

        try {
            listener.onCommandStarted("Delay");
            // The item's index is used as the delay in milliseconds, so an index of 500 sleeps for
            // half a second. A negative value makes Thread.sleep throw IllegalArgumentException.
            int delayInMs = delayCommand.index;        // get delay amount
            logger.onInfo("Do a delay of '" + delayInMs + "' ms");
            Thread.sleep(delayInMs);
            result = ESIMPatchScriptCommandResult.Passed;
        } catch (InterruptedException exc) {
            // An interrupt during the wait is wrapped with the original as its cause and aborts
            // the sequence.
            throw new ESIMPatchScriptException("Unable to execute correctly Delay command : " + exc.getMessage(), exc);
        }

        return result;
    }

    private ESIMPatchScriptCommandResult executeCommandOpen2(DescribedScriptItem openCommand) throws SEMediaException {
        logger.onError("[ESIMPatchScriptWorker] executeCommandOpen(...)");
        ESIMPatchScriptCommandResult result = ESIMPatchScriptCommandResult.Failed;

        // As in the switch open, any current connection is stopped before the new AID is opened.
        if (reader.isRunning()) {
            logger.onInfo("[SCRIPT] >>> Closing opened connection (before opening another)");
            reader.stop();
        }

        listener.onCommandStarted("Open");
        String aid = openCommand.name;
        logger.onInfo(String.format("[SCRIPT] >>> Opening connection with '%s' AID ", aid));

        // The reply is not checked for null here and is passed straight to the matcher.
        String status = reader.encrypt(aid);

        // get select response
        logger.onInfo(String.format("[SCRIPT] >>> Connection response : %s", status));

        // get expected response
        String expectedResponse = openCommand.description;
        logger.onInfo(String.format(Locale.ENGLISH, "[SCRIPT] >>> Expected response : %s", expectedResponse));

        // comparing response to expected
        if (matches(status, expectedResponse)) {
            logger.onError("Response received matching with expected response");
            result = ESIMPatchScriptCommandResult.Passed;
        } else {
            logger.onError("Response received do not match with expected response");
        }

        return result;
    }

    private ESIMPatchScriptCommandResult executeCommandClose2() throws SEMediaException {
        logger.onError("[ESIMPatchScriptWorker] executeCommandClose(...)");
        ESIMPatchScriptCommandResult result = ESIMPatchScriptCommandResult.Failed;

        // close the connection
        logger.onInfo("[SCRIPT] >>> Closing connection");
        listener.onCommandStarted("Close");
        // Stops the reader even if nothing is open. The command always passes unless stop throws.
        reader.stop();
        result = ESIMPatchScriptCommandResult.Passed;
        logger.onInfo("[SCRIPT] >>> connection closed");

        return result;
    }

    private ESIMPatchScriptCommandResult executeCommandTransmitApdu2(ToggleScriptItem txCommand) throws SEMediaException {
        logger.onError("[ESIMPatchScriptWorker] executeCommandTransmitApdu(...)");
        ESIMPatchScriptCommandResult result = ESIMPatchScriptCommandResult.Failed;
        listener.onCommandStarted("TransmitApdu");

        // get the APDU-C
        String apduC = txCommand.name;

        // get the handling command parameter
        int maxLoop = txCommand.priority;
        String expectedResponse = txCommand.description;

        // Every round must match. With priority 3, replies that match, match and then do not match
        // end as Failed after the third send.
        for (int loopOffset = 1; loopOffset <= maxLoop; loopOffset++) {
            if (maxLoop > 1) {
                logger.onError(String.format(Locale.ENGLISH, "loop %d/%d", loopOffset, maxLoop));
            }

            logger.onInfo(String.format(Locale.ENGLISH, "[SCRIPT] >>> APDU-C : %s", apduC));
            String apduR = reader.decrypt(apduC);
            logger.onInfo(String.format(Locale.ENGLISH, "[SCRIPT] >>> APDU-R : %s", apduR));
            logger.onInfo(String.format(Locale.ENGLISH, "[SCRIPT] >>> Expected APDU-R : %s", expectedResponse));



            if (matches(apduR, expectedResponse)) {
                logger.onError("APDU-R received matching with expected APDU-R");
                result = ESIMPatchScriptCommandResult.Passed;
            } else {
                // The logged byte count is half the length of the expected string, so hex text
                // "9000" is logged as 2 bytes.
                logger.onError(String.format(Locale.ENGLISH, "APDU-R received do not match with expected APDU-R (%d bytes => %s)", expectedResponse.length() / 2, expectedResponse));
                result = ESIMPatchScriptCommandResult.Failed;
                break;
            }
        }


        return result;
    }

    private String executeCommandTransmitApdu2(ModernScriptSection switchTransmitCommand) throws ESIMPatchScriptWorkerException, SEMediaException {
        logger.onError("[ESIMPatchScriptWorker] executeSwitchCommandTransmitApdu()");
        String nextSequenceName = null;
        boolean matched = false;
        listener.onSwitchCommandStarted("Switch transmitApdu");

        String transmitName = switchTransmitCommand.key;

        logger.onInfo(String.format(Locale.ENGLISH, "[SCRIPT] >>> APDU-C : %s", transmitName));
        // The switch APDU is sent once, with no repeat loop, and a null reply throws.
        // executeScriptInitPart2 catches that and marks init as Failed.
        String apduResponse = reader.decrypt(transmitName);    // transmit
        if (apduResponse == null)
            throw new ESIMPatchScriptWorkerException("Invalid response when executing SwitchCommandTransmitApdu");

        logger.onInfo(String.format(Locale.ENGLISH, "[SCRIPT] >>> APDU-R : %s", apduResponse));

        // the first registered response matching the APDU-R gives the next sequence
        for (ScriptParameter parameter : switchTransmitCommand.parameters) {
            String rule = parameter.name;
            if (matches(apduResponse, rule)) {
                nextSequenceName = parameter.value;
                matched = true;
                break;
            }
        }
        if (!matched) {
            logger.onData("No matching response for <switch-transmit> command");
        }
        return nextSequenceName;
    }





    private ScriptBlock getScriptSequence2(String name) {
        logger.onError("[ESIMPatchScriptWorker] getScriptSequence(...)");
        // A linear scan that returns the first block whose name equals the argument exactly and is
        // case-sensitive. With duplicate names the earlier block wins, and null is returned when
        // none match.
        for (ScriptBlock scriptSequence : script.blocks)
            if (scriptSequence.name.compareTo(name) == 0)
                return scriptSequence;
        return null;
    }


    private boolean matches(String apdu, String rule) {
        // The reply always goes first and the rule second, matching the argument order of every
        // call site in this class.
        return this.responseMatcher.isMatching2(apdu, rule);
    }



}
