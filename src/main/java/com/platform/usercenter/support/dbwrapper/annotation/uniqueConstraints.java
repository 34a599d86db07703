package com.platform.usercenter.support.dbwrapper.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The columns of an entity's table that are unique together, and what a conflicting insert does.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface uniqueConstraints {
    ConflictClause clause() default ConflictClause.ABORT;

    String[] columnNames();
}
