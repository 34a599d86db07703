/*
 * Carries one step of the format exchange as four tagged protostuff fields: a session string, a
 * security domain, an aid and the command results. It is filled by setters or by the four-argument
 * constructor.
 */
package com.nearme.nfc.domain.transit.req;

import com.nearme.nfc.domain.common.CommandResultsVO;
import io.protostuff.Tag;

/**
 * Script request of the secure-element format flow.
 */
public class FormatSeRequestReq {
    @Tag(1)
    private String session;
    @Tag(2)
    private String securityDomain;
    @Tag(3)
    private String aid;
    /**
     * The nested results sit under tag 4 here but under tag 6 in EntityRequestScriptReqVo, so the
     * two types do not decode each other's data.
     */
    @Tag(4)
    private CommandResultsVO commandResultsVO;

    public FormatSeRequestReq() {
    }

    /**
     * Parameters follow tag order: session, securityDomain, aid, commandResultsVO. The first three
     * are strings, so a swap among them compiles silently.
     */
    public FormatSeRequestReq(String session, String securityDomain, String aid, CommandResultsVO commandResultsVO) {
        this.session = session;
        this.securityDomain = securityDomain;
        this.aid = aid;
        this.commandResultsVO = commandResultsVO;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getSecurityDomain() {
        return securityDomain;
    }

    public void setSecurityDomain(String securityDomain) {
        this.securityDomain = securityDomain;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public CommandResultsVO getCommandResultsVO() {
        return commandResultsVO;
    }

    public void setCommandResultsVO(CommandResultsVO commandResultsVO) {
        this.commandResultsVO = commandResultsVO;
    }
}
