/*
 * Game-side login result: a UserInfo on success, or code and message.
 */
package com.ixtevo.common.api.listener;

import com.ixtevo.common.api.data.UserInfo;

public interface LoginListener {
    void onSuccess(UserInfo userInfo);

    void onFailed(int code, String msg);
}
