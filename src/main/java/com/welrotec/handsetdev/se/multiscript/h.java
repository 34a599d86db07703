package com.welrotec.handsetdev.se.multiscript;

public class h {
}
