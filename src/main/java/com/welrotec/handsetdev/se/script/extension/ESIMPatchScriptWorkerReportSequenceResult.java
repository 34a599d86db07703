package com.welrotec.handsetdev.se.script.extension;

/**
 * Outcome of one sequence of a run: its name, result, the name of the result it matched and the
 * sequence run next.
 */
public class ESIMPatchScriptWorkerReportSequenceResult {
    public final String sequenceName;
    public final ESIMPatchScriptSequenceResult sequenceResult;
    public final String executionResultName;
    public final String nextSequenceName;

    public ESIMPatchScriptWorkerReportSequenceResult(String sequenceName, ESIMPatchScriptSequenceResult sequenceResult,
                                                     String executionResultName, String nextSequenceName) {
        this.sequenceName = sequenceName;
        this.sequenceResult = sequenceResult;
        this.executionResultName = executionResultName;
        this.nextSequenceName = nextSequenceName;
    }
}
