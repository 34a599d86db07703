/*
 * Name and value pair, both null until set within this package.
 */
package com.welrotec.handsetdev.se.script;

public final class ScriptParameter {

    String  name            = null;
    String  value           = null;

    public ScriptParameter () {
    }


}
