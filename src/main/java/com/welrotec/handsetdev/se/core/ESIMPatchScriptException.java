package com.welrotec.handsetdev.se.core;

public class ESIMPatchScriptException extends Exception {
}
