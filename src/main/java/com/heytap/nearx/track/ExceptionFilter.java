package com.heytap.nearx.track;

import com.heytap.nearx.visulization_assist.KvProperties;

/** What a module registers for crash capture: which crashes are its own, and what to report with them. */
public interface ExceptionFilter {
    /** True when the crash belongs to this module. */
    boolean filter(Thread thread, Throwable throwable);

    /** Extra properties reported with the crash, or null. */
    KvProperties getKvProperties();

    String getModuleVersion();
}
