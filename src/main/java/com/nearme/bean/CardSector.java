package com.nearme.bean;

import android.util.SparseArray;

/**
 * 卡片扇区
 */
public final class CardSector {

    /**
     * 当前扇区是否已认证
     */
    public boolean isAuthenticated;


    /**
     * 当前扇区所属区块数据
     * key = 当前区块的索引值
     * value = 当前区块的数据
     */
    public SparseArray<String> blockData;

    /**
     * 当前扇区索引
     */
    public int sectorIndex;
}
