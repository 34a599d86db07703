/*
 * Script command carrying an index and one text: getDescription returns the text setDescription
 * last stored, or null until then, and isVerdict always returns true.
 */
package com.welrotec.handsetdev.se.script;

public final class IndexedScriptItem implements ScriptCommand {
    int         index       = 0;
    String      value       = null;

    public IndexedScriptItem () {
    }


    @Override
    public final void setDescription(String value) {
        this.value = value;
    }

    @Override
    public final String getDescription () {
        return this.value;
    }

    @Override
    public final boolean isVerdict() {
        return(true);
    }

}
