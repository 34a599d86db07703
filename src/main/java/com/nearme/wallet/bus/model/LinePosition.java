/*
 * Plain span marker: start and end station indexes, the count between them, and a click flag that
 * starts false.
 */
package com.nearme.wallet.bus.model;

public final class LinePosition {

    public int start;//开始车站下标
    public int end;//结束车站下标
    public int count;//中间车站数量
    public boolean checked;//是否被点击
    public String label;

    public LinePosition(int start, int end, int count) {
        this.start = start;
        this.end = end;
        this.checked = false;
        this.count = count;
    }


}
