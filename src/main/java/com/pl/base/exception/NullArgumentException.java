package com.pl.base.exception;

/**
 * Thrown when a required argument is null or empty.
 */
public class NullArgumentException extends IllegalArgumentException {

    public NullArgumentException() {
        super("参数不能为空");
    }

    public NullArgumentException(String message) {
        super(message);
    }
}
