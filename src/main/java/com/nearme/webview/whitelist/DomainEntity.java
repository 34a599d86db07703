/*
 * Holds one domain entry of the whitelist: its name, a business string, a string flag named
 * isInside and the JavaScript method entries attached to it. toString prints all four fields.
 */
package com.nearme.webview.whitelist;

import java.util.List;

public class DomainEntity {
    private String name;
    private String business;
    private List<JSMethodEntity> methods;
    private String isInside;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public String getIsInside() {
        return isInside;
    }

    public void setIsInside(String isInside) {
        this.isInside = isInside;
    }

    public List<JSMethodEntity> getMethods() {
        // Returns the stored list itself, so changes the caller makes to it show up in this entry.
        return methods;
    }

    public void setMethods(List<JSMethodEntity> methods) {
        this.methods = methods;
    }

    @Override
    public String toString() {
        return "DomainEntity{" +
                "name='" + name + '\'' +
                ", business='" + business + '\'' +
                ", isInside='" + isInside + '\'' +
                ", methods=" + methods +
                '}';
    }
}
