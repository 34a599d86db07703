/*
 * Named block of script commands with a description and an author; every field starts null and is
 * package-visible.
 */
package com.welrotec.handsetdev.se.script;

import java.util.List;

public final class ScriptBlock {
    List<ScriptCommand>	    items            	= null;

    String                  name                = null;
    String                  description         = null;
    String                  author              = null;

    public ScriptBlock () {}
}
