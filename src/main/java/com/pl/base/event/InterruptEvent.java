package com.pl.base.event;

/**
 * Posted on the EventBus when a request is stopped before it is sent; the type tells why.
 */
public class InterruptEvent {

    public enum YPIterruptType {
        /** 没有网络 */
        NET_WORK_ERROR
    }

    private final YPIterruptType type;

    public InterruptEvent(YPIterruptType type) {
        this.type = type;
    }

    public YPIterruptType getType() {
        return type;
    }
}
