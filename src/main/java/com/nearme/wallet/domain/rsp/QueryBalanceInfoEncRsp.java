/*
 * Carries a wallet balance view: currency, amount, debit-card binding, a list of tab entries,
 * pay-binding status, a card or token reference, notices, a status string and a comment link,
 * mapped by protostuff tags 1 to 9. The first three fields are public and the rest private, yet
 * each of the nine has a getter and setter. No field is validated or defaulted, so any may be
 * null.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.wallet.domain.dto.AcctBalNoticeDTO;

import io.protostuff.Tag;

import java.util.List;

public class QueryBalanceInfoEncRsp {
	/** 货币符号 */
	@Tag(1)
	public String currency;
	/** 账户余额 */
	@Tag(2)
	public Long accAmt;
	/** 是否绑定基础储蓄卡  false 未绑定，true 已绑定 */
	@Tag(3)
	public Boolean bindDebitCard;
	/**
	 * Stored and returned by reference: changing the list obtained from getTabs changes this
	 * object's contents, and the field stays null when tag 4 was never set.
	 */
	@Tag(4)
	private List<BalanceInfoTagDTO> tabs;

	/**
	 * 绑定付款开通状态
	 */
	@Tag(5)
	private String bindPayStatus;
	/**
	 * 更多银行卡的虚拟卡ID 或者 钱包码的 QrTokenId
	 */
	@Tag(6)
	private String virtualCardRefIdOrQrTokenId;

	@Tag(7)
	private AcctBalNoticeDTO notices;

	/**
	 * Free-form status text; this class defines no allowed values.
	 */
	@Tag(8)
	private String status;


	/** 评论地址 */
	@Tag(9)
	private String commentUrl;

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public Long getAccAmt() {
		return accAmt;
	}

	public void setAccAmt(Long accAmt) {
		this.accAmt = accAmt;
	}

	public Boolean getBindDebitCard() {
		return bindDebitCard;
	}

	public void setBindDebitCard(Boolean bindDebitCard) {
		this.bindDebitCard = bindDebitCard;
	}

	public List<BalanceInfoTagDTO> getTabs() {
		return tabs;
	}

	public void setTabs(List<BalanceInfoTagDTO> tabs) {
		this.tabs = tabs;
	}

	public String getBindPayStatus() {
		return bindPayStatus;
	}

	public void setBindPayStatus(String bindPayStatus) {
		this.bindPayStatus = bindPayStatus;
	}

	public String getVirtualCardRefIdOrQrTokenId() {
		return virtualCardRefIdOrQrTokenId;
	}

	public void setVirtualCardRefIdOrQrTokenId(String virtualCardRefIdOrQrTokenId) {
		this.virtualCardRefIdOrQrTokenId = virtualCardRefIdOrQrTokenId;
	}

	public AcctBalNoticeDTO getNotices() {
		return notices;
	}

	public void setNotices(AcctBalNoticeDTO notices) {
		this.notices = notices;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCommentUrl() {
		return commentUrl;
	}

	public void setCommentUrl(String commentUrl) {
		this.commentUrl = commentUrl;
	}

	/**
	 * The tabs list and notices print through their own toString, so their format comes from those
	 * types.
	 */
	@Override
	public String toString() {
		return "QueryBalanceInfoEncRsp{" +
				"currency='" + currency + '\'' +
				", accAmt=" + accAmt +
				", bindDebitCard=" + bindDebitCard +
				", tabs=" + tabs +
				", bindPayStatus='" + bindPayStatus + '\'' +
				", virtualCardRefIdOrQrTokenId='" + virtualCardRefIdOrQrTokenId + '\'' +
				", notices=" + notices +
				", status='" + status + '\'' +
				", commentUrl='" + commentUrl + '\'' +
				'}';
	}
}
