package com.nearme.nfc.domain.door.rsp;

/**
 * One APDU of a server script, with the pattern its response must match: the common
 * CommandObject (index 1, command 2, checker 3, result 4) under the door package's name.
 */
public class CommandObject extends com.nearme.nfc.domain.common.CommandObject {
}
