package com.heytap.uccreditlib.security;

/**
 * The web-domain whitelist of the credits pages; its request and its answer are
 * JsDomainsWhitelistConfigProtocol$JSDomainsParam and $JSDomainsWhitelist.
 */
public class JsDomainsWhitelistConfigProtocol {
    private JsDomainsWhitelistConfigProtocol() {
    }
}
