package com.pl.base.mvp;

/**
 * Marker for the view side of a presenter; each screen's own view interface extends it.
 */
public interface IBaseView {
}
