package com.welrotec.handsetdev.se.script.extension;

public class ESIMXMLPatchScriptInvalidFileException extends Exception {
}
