/*
 * Carries a session string, a next-step string and a list of CommandObject commands as one
 * response body, tagged 1 to 3 for protostuff. It is the data payload of both the InitScript and
 * RequestScript result wrappers in this package.
 */
package com.nearme.eid.domain.rsp;

import com.nearme.nfc.domain.common.CommandObject;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;

/**
 * 卡片指令返回结果VO
 */
public class CommandRspVO implements Serializable {

	private static final long serialVersionUID = -3603779474775242524L;

	/**
	 * 会话信息
	 */
	@Tag(1)
	private String session;

	/**
	 * 下一步骤
	 */
	@Tag(2)
	private String nextStep;

	/**
	 * 命令列表
	 */
	@Tag(3)
	private List<CommandObject> commands;

	public CommandRspVO() {
		super();
	}

	/**
	 * Stores all three values as given, without checks, so any of them may be null.
	 */
	public CommandRspVO(String session, String nextStep, List<CommandObject> commands) {
		this.session = session;
		this.nextStep = nextStep;
		this.commands = commands;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public String getNextStep() {
		return nextStep;
	}

	public void setNextStep(String nextStep) {
		this.nextStep = nextStep;
	}

	public List<CommandObject> getCommands() {
		return commands;
	}

	public void setCommands(List<CommandObject> commands) {
		this.commands = commands;
	}

	@Override
	public String toString() {
		// String fields are wrapped in single quotes but the list is not, so a null session prints
		// as session='null' while a null list prints as commands=null.
		return "CommandRspVO{" +
				"session='" + session + '\'' +
				", nextStep='" + nextStep + '\'' +
				", commands=" + commands +
				'}';
	}
}
