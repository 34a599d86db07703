package com.fenrenia.oaps;

/**
 * the exception to expose if the key not found.
 *
 */
public class KeyNotFoundException extends Exception {

	private static final long serialVersionUID = -6448713721663253768L;
	
	public KeyNotFoundException(){
		super("not containsKey!");
	}
	
	public KeyNotFoundException(String key) {
		super("not containsKey: " + key);
	}

}
