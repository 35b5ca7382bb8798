/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.db.annotation.Finder), written for this app:
 * a field (an entity or a List of entities) that DbUtils fills on reading, with the rows of the field's entity class whose targetColumn equals this row's valueColumn. It is not stored.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Finder {
    /** Column of this entity whose value is looked up. */
    String valueColumn();

    /** Column of the target entity compared with it. */
    String targetColumn();
}
