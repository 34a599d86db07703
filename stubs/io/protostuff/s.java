// Stand-in for protostuff's field-number annotation as the minified build names it (io.protostuff.s =
// io.protostuff.Tag). protostuff's RuntimeSchema does not read it: a class whose fields carry only
// @s gets its field numbers from the declaration order. Mending @s(a = N) to @Tag(N) keeps the numbers.
package io.protostuff;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface s {
    int a();
}
