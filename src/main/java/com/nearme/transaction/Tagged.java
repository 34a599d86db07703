package com.nearme.transaction;

/**
 * Represents an object's tag.
 */
public interface Tagged {
	
	
	String getTag();
	
}
