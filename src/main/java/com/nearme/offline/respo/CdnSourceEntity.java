package com.nearme.offline.respo;

/**
 * One CDN-to-origin mapping: urls holding the cdn part are loaded from the source part instead.
 */
public class CdnSourceEntity {
    private String name;
    private String source;
    private String cdn;

    public void setName(String name) {
        this.name = name;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCdn() {
        return cdn;
    }

    public void setCdn(String cdn) {
        this.cdn = cdn;
    }

    @Override
    public String toString() {
        return "CdnSourceEntity{name=" + name + ", source=" + source + ", cdn=" + cdn + '}';
    }
}
