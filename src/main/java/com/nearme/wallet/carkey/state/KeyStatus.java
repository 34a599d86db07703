/*
 * Mutable progress record holding a status code and a step out of total, plus a done flag that the
 * full constructor sets to false.
 */
package com.nearme.wallet.carkey.state;

public final class KeyStatus {
    public boolean done;
    public int status;
    public int step;
    public int total;

    public KeyStatus() {
    }

    public KeyStatus(int status, int step, int total) {
        this.status = status;
        this.step = step;
        this.total = total;
        this.done = false;
    }
}
