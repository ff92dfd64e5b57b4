/*
 * Pass/fail signal with no data; the privacy step reports consent through onSuccess.
 */
package com.ixtevo.common.listener;

public interface EventCallback {
    void onSuccess();

    void onFailed();
}
