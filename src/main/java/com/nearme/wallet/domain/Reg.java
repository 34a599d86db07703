package com.nearme.wallet.domain;

/**
 * Reply to RegisterIdRequest; the server sends no fields that the app reads.
 */
public class Reg {
}
