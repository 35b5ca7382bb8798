/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.exception.DbException), written for this app: the
 * failure of a DbUtils operation (SQL error, unmappable class).
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    private static final long serialVersionUID = 1L;

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(Throwable throwable) {
        super(throwable);
    }

    public DbException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
