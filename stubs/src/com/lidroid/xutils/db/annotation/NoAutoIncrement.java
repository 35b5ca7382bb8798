/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.db.annotation.NoAutoIncrement), written for this app:
 * an integer @Id that the app sets itself instead of SQLite generating it.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NoAutoIncrement {}
