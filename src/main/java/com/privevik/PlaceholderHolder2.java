package com.privevik;

public class PlaceholderHolder2 {
}
