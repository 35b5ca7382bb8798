/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.db.annotation.Column), written for this app:
 * names the column of a field (default: the field name) and its default value.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String column() default "";

    /** Value stored when the field is null, and the column's SQL DEFAULT. */
    String defaultValue() default "";
}
