/*
 * Runtime-retained annotation for classes that carries one Class value, which reflection can read
 * from the annotated type.
 */
package com.nearme.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ModuleBinding {
    Class value();
}
