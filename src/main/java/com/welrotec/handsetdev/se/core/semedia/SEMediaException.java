package com.welrotec.handsetdev.se.core.semedia;

public class SEMediaException extends Exception {
}
