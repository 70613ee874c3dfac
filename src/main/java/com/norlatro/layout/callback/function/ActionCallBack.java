package com.norlatro.layout.callback.function;

/**
 * Result of an action: code 1 granted, 2 cancelled.
 */
public interface ActionCallBack {

    void onActionResult(int code, Object data);
}
