package com.pl.framework.http.interfaces;

/**
 * Handle of a request that is still running; cancel stops it and its callback gets onCancelled.
 */
public interface Cancelable {

    void cancel();
}
