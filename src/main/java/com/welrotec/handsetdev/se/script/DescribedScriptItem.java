/*
 * Script command holding one text: getDescription returns whatever setDescription last stored, or
 * null before any call, and isVerdict always reports true.
 */
package com.welrotec.handsetdev.se.script;

public final class DescribedScriptItem implements ScriptCommand {

    String  value       = null;
    String  name        = null;
    String  description = null;

    public DescribedScriptItem () {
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
