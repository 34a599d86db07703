package com.valravel.handsetdev.lib.gtocosupdatemanager;

import com.welrotec.handsetdev.hdlib.util.HexUtils;
import com.welrotec.handsetdev.se.core.ESIMPatchScriptException;
import com.welrotec.handsetdev.se.core.SeCallback;
import com.welrotec.handsetdev.se.core.semedia.SEMediaException;
import com.welrotec.handsetdev.se.core.semedia.SeMedia;
import com.welrotec.handsetdev.se.multiscript.ContentDecoder;
import com.welrotec.handsetdev.se.multiscript.MultiscriptPatch;
import com.welrotec.handsetdev.se.multiscript.MultiscriptPatchException;
import com.welrotec.handsetdev.se.multiscript.MultiscriptXmlLoader;
import com.welrotec.handsetdev.se.multiscript.Script;
import com.welrotec.handsetdev.se.multiscript.ScriptManifest;
import com.welrotec.handsetdev.se.multiscript.SeVersionOrigin;
import com.welrotec.handsetdev.se.script.ESIMPatchScriptWorker;
import com.welrotec.handsetdev.se.script.PatchScriptDocument;
import com.welrotec.handsetdev.se.script.XmlPatchScriptLoader;
import com.welrotec.handsetdev.se.script.extension.ESIMPatchScriptCommandResult;
import com.welrotec.handsetdev.se.script.extension.ESIMPatchScriptObserver;
import com.welrotec.handsetdev.se.script.extension.ESIMPatchScriptSequenceResult;
import com.welrotec.handsetdev.se.script.extension.ESIMPatchScriptWorkerReport;
import com.welrotec.handsetdev.se.script.extension.ESIMPatchScriptWorkerReportSequenceResult;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * class COSUpdateManagerTask is an implementation of CosUpdateTask
 * dedicated to handle/process COSUpdate files
 */
public class COSUpdateManagerTask implements CosUpdateTask {

    /** Log service */
    private Logger logger = null;

    /** SEContext configuration settings */
    private Integer seContextConfiguration = null;

    /** SEContext implementation for COS interaction */
    private ICOSSEContext cosSEContext = null;

    /** SeMedia interface */
    private SeMedia seMedia = null;

    /** Internal SEMedia log component */
    private SeCallback seMediaLogger = null;

    /** COS Multiscript in memory (if COS update file loaded, null otherwise) */
    private MultiscriptPatch loadedMultiscript = null;

    /** Represents list of Script (content) related with a specific System call identifier ('version' of COS) */
    private Map<Integer, Script> scriptsByCosVersion = null;

    /** Instance to store information related with the last script execution */
    ESIMPatchScriptWorkerReport executionReport = null;

    /** External system call for the multiscript loader (the default one is used if null) */
    private ContentDecoder patchSystemCall;

    /**
     * The logger is required because every method logs through it with no null check.
     */
    public COSUpdateManagerTask(Logger logger)
    {
        if (logger == null) {
            throw new NullPointerException("COSUpdateManagerTask -> Log component is null");
        }

        this.logger = logger;
    }

    /**
     * Start the Task (nothing to open, always succeeds)
     *
     */
    @Override
    public final boolean open(){
        logger.log(4, "COSUpdateManagerTask::startSEMedia()");
        return true;
    }

    /**
     * Set the configuration settings used when the SEContext is created.
     *
     * @param seContextConfiguration SEContext configuration
     */
    @Override
    public final void setSecontextConfig(int seContextConfiguration){
        logger.log(4, "COSUpdateManagerTask::setSEContextConfiguration()");
        this.seContextConfiguration = seContextConfiguration;
    }

    /**
     * Loads SE/COS update file into COSUpdateManager in order to allow user to
     * check if one or more script contained on the file is available for the current SE/COS
     *
     * @param file Update file used in order to retrieve script(s) to execute
     */
    @Override
    public final void load(File file) throws COSUpdateManagerException {

        logger.log(4, "COSUpdateManagerTask::loadMultiscriptFile()");

        // State from any earlier load is cleared first, so if this load fails the task is left
        // unloaded instead of holding the old file's scripts.
        loadedMultiscript = null;
        scriptsByCosVersion = null;
        executionReport = null;

        logger.log(4, "Multiscript file : " + file.getAbsolutePath());

        // Check that multiscript file exists
        if (!file.exists()) {
            throw new COSUpdateManagerException("Invalid multiscript file (file not exist) !");
        }

        // Check that multiscript file can be read
        if (!file.canRead()) {
            throw new COSUpdateManagerException("Unable to read multiscript file !");
        }

        // Check that multiscript file is not empty
        if (!file.isFile() || (file.length() == 0)) {
            throw new COSUpdateManagerException("Invalid multiscript file  !");
        }

        try {
            MultiscriptLogAdapter multiscriptLogAdapter = new MultiscriptLogAdapter(logger);
            MultiscriptXmlLoader multiscriptLoader = new MultiscriptXmlLoader(multiscriptLogAdapter);
            // A decoder given from outside takes the place of DefaultPatchSystemCall, for this
            // load only.
            if (patchSystemCall == null) {
                logger.log(4, "Using default COSUpdateManagerSystemCall");
                multiscriptLoader.systemCall = new DefaultPatchSystemCall();
            } else {
                logger.log(4, "Using external MultiscriptPatchSystemCall");
                multiscriptLoader.systemCall = patchSystemCall;
            }

            // Open multiscript file stream on memory
            FileInputStream inputStreamOnStack = new FileInputStream(file);

            // Load multiscript file streamed on memory
            logger.log(3, "Loading COSPatch file stream on memory ...");

            loadedMultiscript = multiscriptLoader.load(inputStreamOnStack);

            // Close stream
            try {
                // This close is skipped if load throws, so the stream stays open on that path.
                inputStreamOnStack.close();
            } catch (IOException e) {
                logger.log(5, "IOException:" + e.getMessage());
            }

            logger.log(3, "Multiscript : " + ((loadedMultiscript != null) ? loadedMultiscript.getScriptCount() + " script(s)" : "not loaded"));

        } catch (FileNotFoundException e) {
            logger.log(5, "FileNotFoundException : " + e.getMessage());
            throw new COSUpdateManagerException("Unable to open multiscript file");
        } catch (MultiscriptPatchException e) {
            logger.log(5, "MultiscriptPatchException : " + e.getMessage());
            throw new COSUpdateManagerException("Unable to load multiscript file");
        }

        // Throw an exception if loadedMultiscript is null or empty
        if ((loadedMultiscript == null) || (loadedMultiscript.getScriptCount() == 0)) {
            throw new COSUpdateManagerException("Incorrect multiscript file content");
        }

    }

    /**
     * Check that COS update file contains one or more script that can be executed onto the current COS
     *
     * @param platformId COS platformId used for filter script in order to check that at least one or more script is compliant with
     *            the current COS
     */
    @Override
    public final boolean containsScriptsForAid(String platformId) throws COSUpdateManagerException {

        logger.log(4, "COSUpdateManagerTask::generateScriptListForPlatformId()");

        // Check parameter
        if ((platformId == null) || (platformId.length() == 0)) {
            throw new COSUpdateManagerException("Invalid platformId");
        }

        // Must first load a multiscript file
        if (loadedMultiscript == null) {
            throw new COSUpdateManagerException("COSUpdate file not loaded ");
        }

        try {
            // Retrieve number of script
            int numberOfScripts = loadedMultiscript.getScriptCount();

            logger.log(3, String.format(Locale.ENGLISH, "%d script(s) present on COSUpdate file : ", numberOfScripts));
            // The map is rebuilt on each call, so only scripts for the latest platformId are kept;
            // script origins are matched to it ignoring case.
            scriptsByCosVersion = new HashMap<Integer, Script>();

            // Check if one or more script applicable/compliant with current COS
            for (int i = 0; i < numberOfScripts; i++) {
                // Get script descriptor
                Script script = loadedMultiscript.getScript(i);

                // Get ScriptManifest
                ScriptManifest manifest = script.getManifest();

                // Get SEVersionOrigin
                SeVersionOrigin seVersionOrigin = manifest.getSeVersionOrigin();

                // Get PlatformId and Version of Script
                String platformIdOfScript = seVersionOrigin.getOrigin();
                String versionOfScript = seVersionOrigin.getVersion();
                final int versionOfScriptAsInteger = HexUtils.toInt(versionOfScript);

                logger.log(3, String.format(Locale.ENGLISH, " - script[%d] '%s' => platformId:%s - version:%s", i, script.getName(), platformIdOfScript,
                        versionOfScript));

                // Check if PlatformId match
                if (platformId.equalsIgnoreCase(platformIdOfScript)) {
                    logger.log(3, "script matching with PlatformId -> adding it on the list");
                    // The key is the script version read as hex by HexUtils.toInt, so two matching
                    // scripts with the same version keep only the last one read, and executeScript
                    // and isUpdateFor must be given that same integer.
                    scriptsByCosVersion.put(versionOfScriptAsInteger, script);
                } else {
                    logger.log(3, "script not matching with PlatformId");
                }
            }

        } catch (MultiscriptPatchException e) {
            e.printStackTrace();
            throw new COSUpdateManagerException("Error detected when searching if one or more script compliant with the platform :" + e.getMessage());
        }

        boolean hasScript = (scriptsByCosVersion != null) && (scriptsByCosVersion.size() > 0);
        logger.log(4, "COSUpdateManagerTask::generateScriptListForPlatformId() return " + hasScript);
        return hasScript;
    }

    /**
     * Execute a script expecting specific COS version identifier
     *
     * @param scenario COS version identifying the script to execute
     */
    @Override
    public final void executeScript(int scenario) throws COSUpdateManagerException {

        logger.log(4, "COSUpdateManagerTask::executeScript()");

        // Reset execution report
        executionReport = null;

        // Check if a script compliant with the specified COSVersion exists
        if (!scriptsByCosVersion.containsKey(scenario)) {
            throw new COSUpdateManagerException("No script for this COSVersion");
        }

        Script script = scriptsByCosVersion.get(scenario);

        // Extract data from script
        String name = script.getName();
        logger.log(3, "Extracting script '" + (name != null ? name : "") + "' ...");
        byte[] scriptContent = script.getContent();
        ScriptManifest manifest = script.getManifest();
        logger.log(3, "Script version : " + manifest.getVersion());
        logger.log(3, "Script description : " + manifest.getDescription());
        logger.log(3, "Script size : " + scriptContent.length + " bytes");

        // Load script
        PatchScriptDocument scriptDocument;
        // seMediaLogger is only set by setSEMedia; before that the loader and worker are given
        // null.
        XmlPatchScriptLoader loader = new XmlPatchScriptLoader(seMediaLogger);
        try {
            scriptDocument = loader.loadXmlPatch(new ByteArrayInputStream(scriptContent));
        } catch (Exception e) {
            throw new COSUpdateManagerException("Exception when loading XML script");
        }

        if (scriptDocument == null) {
            throw new COSUpdateManagerException("Unable to load script");
        }
        logger.log(3, "Script loaded successfully");

        // Start script worker
        ESIMPatchScriptWorker scriptWorker = new ESIMPatchScriptWorker();
        ScriptWorkerCallback scriptWorkerCallback = new ScriptWorkerCallback(seMediaLogger);

        // Execute script using script worker
        try {
            // Use SeMedia and logger in order to report current script sequence performed by the script worker
            scriptWorker.executeScript2(scriptDocument, seMedia, seMediaLogger, scriptWorkerCallback);
        } catch (Exception e) {
            throw new COSUpdateManagerException("Exception during script execution : " + e.getMessage());
        }

        logger.log(3, "Analyzing script report execution ...");
        // The report comes from ScriptWorkerCallback.onExecutionTerminated, not from the
        // executeScript call; it was reset to null above so a report left over from an earlier run
        // is never analyzed.
        if (executionReport == null) {
            throw new COSUpdateManagerException("Script report not available");
        }

        if (!isScriptExecutionReportOK(executionReport)) {
            throw new COSUpdateManagerException("Report failed");
        }
        logger.log(3, "Script report is OK");

        logger.log(4, "COSUpdateManagerTask::executeScript() terminated");

    }

    /**
     * Check if update file contains one or more script for specific COSVersion
     *
     * @param cosVersion COS version to look for
     */
    @Override
    public final boolean isUpdateFor(int cosVersion) throws COSUpdateManagerException {
        logger.log(4, "COSUpdateManagerTask::isScriptAvailableForCOSVersion()");

        boolean isUpdatable = false;
        // This is false when containsScriptsForAid has not been called, and is never an error.
        if ((scriptsByCosVersion != null) && (scriptsByCosVersion.containsKey(Integer.valueOf(cosVersion)))) {
            isUpdatable = true;
        }

        logger.log(4, "COSUpdateManagerTask::isScriptAvailableForCOSVersion() return " + isUpdatable);
        return isUpdatable;
    }

    /**
     * Provide Secure Element access used for I/O exchange with a Secure Element
     *
     * @param seMedia SESystem interface used for I/O exchange with a Secure Element
     */
    @Override
    public final void setSEMedia(CosUpdateSEMedia seMedia) throws COSUpdateManagerException {

        logger.log(4, "COSUpdateManagerTask::initSEContext()");

        try {
            // A new log adapter is made on each call; onCompleted marks it as started, and until
            // then it drops every message.
            seMediaLogger = new SEMediaLogAdapter(logger);
            seMediaLogger.onCompleted();

            // Wrap the given media as SeMedia interface
            this.seMedia = new SEMediaWrapper(seMedia, seMediaLogger);

            // Initialize the media
            this.seMedia.start();

            // Set configuration settings if needed
            if (seContextConfiguration == null) {
                logger.log(4, "using default configuration for SEContext");
                cosSEContext = new COSUpdateSEContext(this.seMedia, logger);
            } else {
                logger.log(4, "using specific configuration for SEContext");
                cosSEContext = new COSUpdateSEContext(this.seMedia, logger, seContextConfiguration);
            }

        } catch (SEMediaException e) {

            e.printStackTrace();
            throw new COSUpdateManagerException("SEMediaException during initSEContext() : " + e.getMessage());
        }
    }

    /**
     * Stop the Task (nothing to close)
     *
     */
    @Override
    public final void close(){
        logger.log(4, "COSUpdateManagerTask::stopSEMedia()");
    }


    /**
     * Release resources after SE/COS update
     *
     */
    @Override
    public final void release() throws COSUpdateManagerException {
        logger.log(4, "COSUpdateManagerTask::releaseSEContext()");

        // Release session used for I/O exchange with the Secure Element (previously opened)
        if (seMedia != null) {
            try {
                // stop is only called on media that is both enabled and running; a failure to stop
                // is logged but not thrown, and the reference is cleared either way.
                if (seMedia.isEnabled() && seMedia.isRunning())
                    seMedia.stop();
            } catch (SEMediaException e) {
                e.printStackTrace();
                logger.log(5, "SEMediaException during releaseSEContext() : " + e.getMessage());
            } finally {
                seMedia = null;
            }
        }

        // Release SEContext
        if (cosSEContext != null) {
            cosSEContext = null;
        }
    }

    /**
     * Read COS Platform ID from Secure Element
     *
     * @return COS PlatformId
     */
    @Override
    public final String getAid() throws COSUpdateManagerException {

        logger.log(4, "COSUpdateManagerTask::readCOSPlatformId()");

        // Get COS PlatformId by using cosSEcontext (previously initialized)
        if (cosSEContext == null) {
            throw new COSUpdateManagerException("_cosUpdateSEContext is null");
        }

        // Read PlatformId
        String cosPlatformId = cosSEContext.readPlatformId();
        // A null or empty id from the SE is treated as a failed read.
        if ((cosPlatformId == null) || cosPlatformId.isEmpty()) {
            throw new COSUpdateManagerException("Unable to retrieve COS PlatformId");
        }

        // PlatformId is ok => return its value
        return cosPlatformId;
    }

    /**
     * Read COS Version from Secure Element
     *
     * @return COS version information
     */
    @Override
    public final String readCOSVersion() throws COSUpdateManagerException {

        logger.log(4, "COSUpdateManagerTask::readCOSVersion()");

        // Get COS version by using cosSEcontext (previously initialized)
        if (cosSEContext == null) {
            throw new COSUpdateManagerException("_cosUpdateSEContext is null");
        }

        // Read version
        String version = cosSEContext.readVersion();
        // An empty version is treated the same as a failed read.
        if ((version == null) || version.isEmpty()) {
            throw new COSUpdateManagerException("Unable to retrieve COS PlatformId");
        }

        // Version is ok => return its value
        return version;
    }

    /**
     * Analyze script execution report against sequences execution
     *
     * @param executionReport report of the last script execution
     * @return true if no error was detected
     */
    private boolean isScriptExecutionReportOK(ESIMPatchScriptWorkerReport executionReport) {

        logger.log(4, "COSUpdateManagerTask::isScriptExecutionReportOK()");

        // Flag indicating error detected
        boolean errorFound = false;

        try {
            // Retrieve 'init' sequence report
            ESIMPatchScriptSequenceResult initSequenceResult = executionReport.initSequenceResult;

            if (initSequenceResult == null) {
                throw new ESIMPatchScriptException("ESIMPatchScriptSequenceResult (for initCOSUpdate sequence) not exist");
            }

            if (initSequenceResult == ESIMPatchScriptSequenceResult.Failed) {
                throw new ESIMPatchScriptException("ESIMPatchScriptSequenceResult status (for initCOSUpdate sequence) is Failed");
            }

            if (initSequenceResult == ESIMPatchScriptSequenceResult.NotApplicable) {
                throw new ESIMPatchScriptException("ESIMPatchScriptSequenceResult status (for initCOSUpdate sequence) is NotApplicable");
            }

            // This catches any result other than Passed, Failed or NotApplicable; the earlier
            // checks only give a more exact log message.
            if (initSequenceResult != ESIMPatchScriptSequenceResult.Passed) {
                throw new ESIMPatchScriptException("ESIMPatchScriptSequenceResult status (for initCOSUpdate sequence) is not equal to Passed");
            }

            // Here initCOSUpdate sequence report is OK
            logger.log(3, "report of <init> sequence is ok");

            // Retrieve list of sequences execution report
            List<ESIMPatchScriptWorkerReportSequenceResult> sequencesReport = executionReport.sequenceResults;

            // If at least 1 sequence report detected => analyze last report
            if ((sequencesReport != null) && (sequencesReport.size() > 0)) {

                // Only the last sequence result is checked; failures in earlier sequences are not
                // looked at here. An empty or null list passes once the init sequence has passed.
                ESIMPatchScriptWorkerReportSequenceResult sequenceReport = sequencesReport.get(sequencesReport.size() - 1);
                if (sequenceReport == null) {
                    throw new ESIMPatchScriptException("ESIMPatchScriptWorkerReportSequenceResult object is null");
                }

                // Retrieve sequence result
                ESIMPatchScriptSequenceResult sequenceResult = sequenceReport.sequenceResult;
                if (sequenceResult == null) {
                    throw new ESIMPatchScriptException("ESIMPatchScriptSequenceResult (for <" + sequenceReport.sequenceName + "> sequence) not exist");
                }

                if (sequenceResult == ESIMPatchScriptSequenceResult.Failed) {
                    throw new ESIMPatchScriptException("ESIMPatchScriptSequenceResult status (for <" + sequenceReport.sequenceName + "> sequence) is Failed");
                }

                if (sequenceResult == ESIMPatchScriptSequenceResult.NotApplicable) {
                    throw new ESIMPatchScriptException("ESIMPatchScriptSequenceResult status (for <" + sequenceReport.sequenceName + "> sequence) is NotApplicable");
                }

                if (sequenceResult != ESIMPatchScriptSequenceResult.Passed) {
                    throw new ESIMPatchScriptException("ESIMPatchScriptSequenceResult status (for <" + sequenceReport.sequenceName + "> sequence) is not equal to Passed");
                }

                // Here the last sequence report is OK
                logger.log(3, String.format("report of <%s> sequence is ok", sequenceReport.sequenceName));
            }

        } catch (ESIMPatchScriptException e) {
            logger.log(5, e.getMessage() + " => Patch report is not OK");
            errorFound = true;
        }

        // Return result
        boolean scriptExecutionReportIsOK = !errorFound;
        logger.log(4, "COSUpdateManagerTask::isScriptExecutionReportOK() => script execution : " + (scriptExecutionReportIsOK ? "no error detected" : "error detected"));
        return scriptExecutionReportIsOK;
    }

    /**
     * This passes SeCallback messages on to the task's Logger, adding the prefix when one is set.
     */
    final class SEMediaLogAdapter implements SeCallback {

        private boolean started = false;
        private Logger log = null;
        private String prefix = null;

        SEMediaLogAdapter(Logger log) {
            this.log = log;
        }

        @Override
        public final void onCompleted() {
            // The first call marks the adapter as started and clears the prefix; later calls do
            // nothing.
            if (!started) {
                prefix = null;
                started = true;
            }
        }

        @Override
        public final void onProgress(int source, String message) {
            // The prefix is read once so the same value is used for both the check and the
            // message.
            String currentPrefix = prefix;
            // Messages are dropped until onCompleted has been called.
            if (started && (log != null)) {
                if (currentPrefix != null) {
                    // write a log with prefix
                    log.log(source, currentPrefix + " " + message);
                } else {
                    // write a simple log
                    log.log(source, message);
                }
            }
        }

        @Override
        public final void onError(String message) {
            // Each callback type is sent to the logger with its own level: error 2, info 3,
            // warning 4, data 5, result 6.
            this.onProgress(2, message);
        }

        @Override
        public final void onInfo(String message) {
            this.onProgress(3, message);
        }

        @Override
        public final void onWarning(String message) {
            this.onProgress(4, message);
        }

        @Override
        public final void onData(String message) {
            this.onProgress(5, message);
        }

        @Override
        public final void onResult(String message) {
            this.onProgress(6, message);
        }
    }

    /**
     * This forwards worker events to the SeMedia log and keeps the final report for executeScript.
     */
    final class ScriptWorkerCallback implements ESIMPatchScriptObserver {

        private SeCallback logger = null;

        ScriptWorkerCallback(SeCallback logger) {
            this.logger = logger;
        }

        // ESIMPatchScriptObserver notification methods

        @Override
        public final void onScriptStarted() {
            logger.onInfo("EVT scriptWorkerCallbackExecutionStarted ");
        }

        @Override
        public final void onInitSequenceStarted() {
            logger.onInfo("EVT scriptWorkerCallbackInitSequenceStarted ");
        }

        @Override
        public final void onInitSequenceFinished(ESIMPatchScriptSequenceResult sequenceResult) {
            logger.onInfo("EVT scriptWorkerCallbackInitSequenceTerminated (sequenceResult=>" + sequenceResult + ")");
        }

        @Override
        public final void onSequenceStarted(String sequenceName) {
            logger.onInfo("EVT scriptWorkerCallbackSequenceStarted (sequenceName=" + sequenceName + ")");
        }

        @Override
        public final void onSequenceFinished(ESIMPatchScriptSequenceResult sequenceResult) {
            logger.onInfo("EVT scriptWorkerCallbackSequenceTerminated (sequenceResult=>" + sequenceResult + ")");
        }

        @Override
        public final void onSwitchCommandStarted(String switchCommandType) {
            logger.onInfo("EVT scriptWorkerCallbackSwitchCommandStarted (switchCommandType=" + switchCommandType + ")");
        }

        @Override
        public final void onSwitchCommandFinished(ESIMPatchScriptCommandResult commandResult) {
            logger.onInfo("EVT scriptWorkerCallbackSwitchCommandTerminated (CommandResult=>" + commandResult + ")");
        }

        @Override
        public final void onCommandStarted(String commandType) {
            logger.onInfo("EVT scriptWorkerCallbackCommandStarted (commandType=" + commandType + ")");
        }

        @Override
        public final void onCommandFinished(ESIMPatchScriptCommandResult commandResult) {
            logger.onInfo("EVT scriptWorkerCallbackCommandTerminated (commandResult=>" + commandResult + ")");
        }

        @Override
        public final void onScriptFinished(boolean commandsExecutionTerminatedWithoutError, ESIMPatchScriptWorkerReport
                executionReport) {
            logger.onInfo("EVT scriptWorkerCallbackExecutionTerminated (terminatedNormally=" + commandsExecutionTerminatedWithoutError + ")");
            // This is the only place executionReport is set, so executeScript sees a report only
            // if the worker called back before executeScript returned; otherwise it throws "Script
            // report not available".
            COSUpdateManagerTask.this.executionReport = executionReport;
        }

    }

}
