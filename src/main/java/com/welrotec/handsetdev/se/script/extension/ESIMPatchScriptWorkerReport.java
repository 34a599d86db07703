package com.welrotec.handsetdev.se.script.extension;

import java.util.ArrayList;
import java.util.List;

/**
 * Report of a patch script run: the outcome of its init sequence and of each sequence, in order.
 */
public class ESIMPatchScriptWorkerReport {
    public ESIMPatchScriptSequenceResult initSequenceResult;
    public final List<ESIMPatchScriptWorkerReportSequenceResult> sequenceResults = new ArrayList<>();

    public void addSequenceResult(String sequenceName, ESIMPatchScriptSequenceResult result, String executionResultName,
                                  String nextSequenceName) {
        sequenceResults.add(new ESIMPatchScriptWorkerReportSequenceResult(sequenceName, result, executionResultName,
                nextSequenceName));
    }
}
