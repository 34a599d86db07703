/*
 * Holds the seven protostuff-tagged values of one item about an account: title and contents, plus
 * a button's type, text and URL, an action type and a business parameter. Equality, hashing and
 * toString cover all seven fields.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.Objects;

/**
 * One reason an account cannot be cancelled yet, with its button (type 1 or 2) and link.
 */
public class CancelAcctStatusRspVO implements Serializable {
    @Tag(1)
    private String title;
    @Tag(2)
    private String contents;
    /**
     * A boxed Integer, so null is possible besides any number; unboxing a null throws
     * NullPointerException, and == between two Integer objects compares references once values
     * fall outside the cached range -128 to 127.
     */
    @Tag(3)
    private Integer btnType;
    @Tag(4)
    private String btnText;
    @Tag(5)
    private String btnUrl;
    @Tag(6)
    private String actionType;
    /**
     * An opaque String here; nothing in this class parses it.
     */
    @Tag(7)
    private String businessParam;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public Integer getBtnType() {
        return btnType;
    }

    public void setBtnType(Integer btnType) {
        this.btnType = btnType;
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public String getBtnUrl() {
        return btnUrl;
    }

    public void setBtnUrl(String btnUrl) {
        this.btnUrl = btnUrl;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getBusinessParam() {
        return businessParam;
    }

    public void setBusinessParam(String businessParam) {
        this.businessParam = businessParam;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CancelAcctStatusRspVO)) {
            return false;
        }
        CancelAcctStatusRspVO that = (CancelAcctStatusRspVO) o;
        // Objects.equals on btnType compares Integer values, so two objects that each hold 2 are
        // equal even when their Integer instances differ.
        return Objects.equals(title, that.title) && Objects.equals(contents, that.contents) && Objects.equals(btnType, that.btnType) && Objects.equals(btnText, that.btnText) && Objects.equals(btnUrl, that.btnUrl) && Objects.equals(actionType, that.actionType) && Objects.equals(businessParam, that.businessParam);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, contents, btnType, btnText, btnUrl, actionType, businessParam);
    }

    @Override
    public String toString() {
        return "CancelAcctStatusRspVO{" + "title=" + title + ", " + "contents=" + contents + ", " + "btnType=" + btnType + ", " + "btnText=" + btnText + ", " + "btnUrl=" + btnUrl + ", " + "actionType=" + actionType + ", " + "businessParam=" + businessParam + "}";
    }
}
