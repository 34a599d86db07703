/*
 * Carries one step of a server-driven script as a protostuff message: session and next-step
 * strings, order number and app code, the APDUs to send as door-package CommandObjects, a terminal
 * flag and a Command for exceptions. The APDU list uses the tagged CommandObject, while
 * exceptionCommands is the device-side Command bean, which has no tag annotations of its own.
 */
package com.nearme.nfc.domain.door.rsp;

import com.nearme.nfc.bean.Command;
import java.util.List;
import io.protostuff.Tag;

/**
 * Script step of a door-card applet operation.
 */
public class CommandRspVO {
    @Tag(1)
    private String session;
    @Tag(2)
    private String nextStep;
    @Tag(3)
    private String orderNo;
    @Tag(4)
    private String appCode;
    @Tag(5)
    private List<CommandObject> commands;
    /**
     * Terminal is a boxed Boolean, so it can be null as well as true or false; unboxing a null
     * into a boolean throws NullPointerException.
     */
    @Tag(6)
    private Boolean terminal;
    /**
     * A single Command bean rather than a CommandObject; its checker, when empty, means the
     * response must end in 9000.
     */
    @Tag(7)
    private Command exceptionCommands;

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

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public List<CommandObject> getCommands() {
        return commands;
    }

    public void setCommands(List<CommandObject> commands) {
        this.commands = commands;
    }

    public Boolean getTerminal() {
        return terminal;
    }

    public void setTerminal(Boolean terminal) {
        this.terminal = terminal;
    }

    public Command getExceptionCommands() {
        return exceptionCommands;
    }

    public void setExceptionCommands(Command exceptionCommands) {
        this.exceptionCommands = exceptionCommands;
    }
}
