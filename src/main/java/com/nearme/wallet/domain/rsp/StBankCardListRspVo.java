/*
 * Pairs a user id with a list of StBankCardRspVo entries, protostuff-tagged and Java-Serializable.
 * The all-args constructor, setter and getter pass the list by reference, so later changes to it
 * show through this object.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;

public class StBankCardListRspVo  implements Serializable {
	private static final long serialVersionUID = 9155651869612443986L;
	@Tag(1)
	private String userId;

	@Tag(2)
	private List<StBankCardRspVo> bankCards;

	/**
	 * Leaves both fields null; bankCards stays null rather than empty until set.
	 */
	public StBankCardListRspVo() {
	}

	public StBankCardListRspVo(String userId, List<StBankCardRspVo> bankCards) {
		this.userId = userId;
		this.bankCards = bankCards;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public List<StBankCardRspVo> getBankCards() {
		return bankCards;
	}

	public void setBankCards(List<StBankCardRspVo> bankCards) {
		this.bankCards = bankCards;
	}

	/**
	 * Prints the list through its own toString, so each card entry's format comes from
	 * StBankCardRspVo.
	 */
	@Override
	public String toString() {
		return "StBankCardListRspVo{" +
				"userId='" + userId + '\'' +
				", bankCards=" + bankCards +
				'}';
	}
}
