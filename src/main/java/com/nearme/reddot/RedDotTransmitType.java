package com.nearme.reddot;

/**
 * 传递方式 NONE： 表示此节点会被隐藏。 SHOW_AND_TRANSMIT：表示此节点显示，且对父节点传递。 ONLY_TRANSMIT:表示此节点隐藏，但会对父节点进行传递
 * ONLY_SHOW：表示此节点显示，但不对父节点进行传递。
 */
public enum RedDotTransmitType {

    /**
     * 始终不显示且不传递。
     */
    NONE(0),

    /**
     * 红点会显示，且显示的数字会累加传递
     */
    SHOW_AND_TRANSMIT(1),
    /**
     * 红点不显示，仅传递
     */
    ONLY_TRANSMIT(2),
    /**
     * 仅显示当前的红点
     */
    ONLY_SHOW(3);

    /**
     * Each index equals its constant's ordinal, from 0 to 3; nothing in this enum reads it.
     */
    private int index;

    RedDotTransmitType(int index) {
        this.index = index;
    }
}
