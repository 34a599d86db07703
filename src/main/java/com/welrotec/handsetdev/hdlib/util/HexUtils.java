package com.welrotec.handsetdev.hdlib.util;

public class HexUtils {
}
