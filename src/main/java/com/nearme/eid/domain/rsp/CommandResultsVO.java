/*
 * Holds the outcome of card commands: a nullable success flag plus a list of CommandObject
 * results, encoded by protostuff under field tags 1 and 2 and also Java-serializable. Instances
 * are filled through either constructor or the setters, and the list is stored as the same
 * reference that was passed in.
 */
package com.nearme.eid.domain.rsp;

import com.nearme.nfc.domain.common.CommandObject;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;

/**
 * 卡片指令结果VO
 */
public class CommandResultsVO implements Serializable {

	private static final long serialVersionUID = -3603779474775242524L;

	/**
	 * 是否成功
	 */
	@Tag(1)
	private Boolean succeed;

	/**
	 * 指令执行结果
	 */
	@Tag(2)
	private List<CommandObject> results;

	public CommandResultsVO() {
		super();
	}

	public CommandResultsVO(Boolean succeed, List<CommandObject> results) {
		this.succeed = succeed;
		this.results = results;
	}

	public Boolean getSucceed() {
		return succeed;
	}

	public void setSucceed(Boolean succeed) {
		this.succeed = succeed;
	}

	public List<CommandObject> getResults() {
		return results;
	}

	public void setResults(List<CommandObject> results) {
		this.results = results;
	}

	@Override
	public String toString() {
		return "CommandResultsVO{" +
				"succeed=" + succeed +
				", results=" + results +
				'}';
	}

	/**
	 * Static accessor for the serialization version constant; it reads no instance state.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
