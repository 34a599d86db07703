/*
 * Serializable payload for a PIN check, reporting whether the entry is locked, whether it was
 * correct and an accompanying message. Tags 1 to 3 fix the protostuff field numbers.
 */
package com.nearme.wallet.qp.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;

public class PinVerifyRspVO implements Serializable {
	private static final long serialVersionUID = -8551942718283041167L;

	/**
	 * Both flags are boxed, so each can be null independently of the other.
	 */
	@Tag(1)
	private Boolean lock;

	@Tag(2)
	private Boolean correct;

	@Tag(3)
	private String msg;

	public PinVerifyRspVO() {

	}

	/**
	 * Assigns all three values in declaration order: lock, correct, msg.
	 */
	public PinVerifyRspVO(Boolean lock, Boolean correct, String msg) {
		this.lock = lock;
		this.correct = correct;
		this.msg = msg;
	}

	public Boolean getLock() {
		return lock;
	}

	public void setLock(Boolean lock) {
		this.lock = lock;
	}

	public Boolean getCorrect() {
		return correct;
	}

	public void setCorrect(Boolean correct) {
		this.correct = correct;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "PinVerifyRspVO{" +
				"lock=" + lock +
				", correct=" + correct +
				", msg='" + msg + '\'' +
				'}';
	}
}
