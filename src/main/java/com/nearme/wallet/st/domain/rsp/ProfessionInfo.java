package com.nearme.wallet.st.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;

/**
 * One profession the user can choose when opening an account: its code and display name.
 */
public class ProfessionInfo implements Serializable {
    @Tag(1)
    private String code;
    @Tag(2)
    private String name;

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "ProfessionInfo{code='" + this.code + "', name='" + this.name + "'}";
    }
}
