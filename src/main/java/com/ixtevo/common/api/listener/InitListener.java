/*
 * Initialisation result; onFailed carries a numeric code and message, such as 1004.
 */
package com.ixtevo.common.api.listener;

public interface InitListener {
    void onSuccess();

    void onFailed(int code, String msg);
}
