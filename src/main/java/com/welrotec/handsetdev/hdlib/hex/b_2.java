package com.welrotec.handsetdev.hdlib.hex;

public class b_2 {
}
