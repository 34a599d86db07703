/*
 * Script command wrapping one text: getDescription returns what setDescription last stored, or
 * null initially, and isVerdict always returns true.
 */
package com.welrotec.handsetdev.se.script;

public final class StringScriptItem implements ScriptCommand {
    String      value       = null;

    public StringScriptItem () {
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
