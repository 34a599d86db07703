package com.heytap.upgrade;

/**
 * Supplies an id that UpgradeManager hands to each check task.
 */
public interface IdProvider {


    /**
     * 获取id
     * @return id
     */
    public String getId();
}
