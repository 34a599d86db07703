package com.platform.usercenter.support.dbwrapper.annotation;

/**
 * What a table does when an insert breaks its unique constraint (SQLite ON CONFLICT).
 */
public enum ConflictClause {
    ROLLBACK,
    ABORT,
    FAIL,
    IGNORE,
    REPLACE
}
