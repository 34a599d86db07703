/*
 * Pairs one initialisation command with its list of script commands.
 */
package com.welrotec.handsetdev.se.script;

import java.util.List;

public final class ScriptSection {
    ScriptInitCommand           node        = null;
    List<ScriptCommand>         items       = null;

}
