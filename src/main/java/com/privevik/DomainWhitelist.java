package com.privevik;

import java.util.HashSet;
import java.util.Set;

/**
 * The domains credits pages may run the bridge on: the ones configured (cached or bundled), the
 * ones the server sent, and the hosts already accepted.
 */
public class DomainWhitelist {
    public Set<String> configDomains;
    public Set<String> remoteDomains;
    public final Set<String> checkedHosts = new HashSet<>();

    public static class Holder {
        public static final DomainWhitelist INSTANCE = new DomainWhitelist();
    }
}
