package com.welrotec.handsetdev.se.multiscript;

public class MultiscriptPatchException extends Exception {
}
