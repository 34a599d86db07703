package com.welrotec.handsetdev.se.script.extension;

/**
 * Follows the run of a patch script: the script, its init sequence, each sequence, switch command
 * and command, with their outcomes.
 */
public interface ESIMPatchScriptObserver {
    void onScriptStarted();

    void onScriptFinished(boolean success, ESIMPatchScriptWorkerReport report);

    void onInitSequenceStarted();

    void onInitSequenceFinished(ESIMPatchScriptSequenceResult result);

    void onSequenceStarted(String name);

    void onSequenceFinished(ESIMPatchScriptSequenceResult result);

    void onSwitchCommandStarted(String name);

    void onSwitchCommandFinished(ESIMPatchScriptCommandResult result);

    void onCommandStarted(String name);

    void onCommandFinished(ESIMPatchScriptCommandResult result);
}
