/*
 * Plain holder for a metro line's uid, reverse uid, name, direction, operating times and city,
 * with a readable toString.
 */
package com.nearme.wallet.bus.model;

public final class MetroLineDetail {
    public String uid;
    public String uidReverse;// 返向uid
    /** 线路名称 */
    public String lineName;
    /** 终点站方向 */
    public String direction;
    public String startTime;// 运营起始时间
    /** 运营结束时间 */
    public String endTime;
    /** 开通地铁城市 */
    public String city;

    /**
     * Every field is quoted; a null field prints as the text null inside the quotes, e.g.
     * uid='null'.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MetroLineDetail{").append("uid='").append(uid).append('\'').append(", uidReverse='").append(uidReverse)
                .append('\'').append(", lineName='").append(lineName).append('\'').append(", direction='").append(direction)
                .append('\'').append(", startTime='").append(startTime).append('\'').append(", endTime='").append(endTime)
                .append('\'').append(", city='").append(city).append('\'').append('}');
        return sb.toString();
    }
}
