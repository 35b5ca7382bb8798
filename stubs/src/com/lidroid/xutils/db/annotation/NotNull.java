/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.db.annotation.NotNull), written for this app:
 * the column is declared NOT NULL.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NotNull {}
