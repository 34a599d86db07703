package com.heytap.nearx.visulization_assist;

/** Marks an object whose @KvProperty fields are reported as key-value pairs. */
public interface KvProperties {
}
