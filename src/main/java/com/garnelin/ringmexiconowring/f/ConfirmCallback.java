/*
 * Callback run when an action is confirmed; it carries no data.
 */
package com.garnelin.ringmexiconowring.f;

public interface ConfirmCallback {
    void onConfirm();
}
