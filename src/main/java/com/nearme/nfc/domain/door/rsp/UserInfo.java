/*
 * One user entry in a shared card's user list: an account string and a creation date, tagged 1 and
 * 2.
 */
package com.nearme.nfc.domain.door.rsp;

import io.protostuff.Tag;

import java.util.Date;

/**
 *     Response:
 *     userAcount: string
 *     用户账号
 *     createTime: date
 *     创建时间
 */
public class UserInfo {
    @Tag(1)
    private String userAcount;
    /**
     * A mutable Date, stored and returned without copying.
     */
    @Tag(2)
    private Date createTime;

    public String getUserAcount() {
        return userAcount;
    }

    public void setUserAcount(String userAcount) {
        this.userAcount = userAcount;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
