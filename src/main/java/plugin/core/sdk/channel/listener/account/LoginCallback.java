/*
 * Channel login result; success carries the UserInfo the channel built.
 */
package plugin.core.sdk.channel.listener.account;

import com.ixtevo.common.api.data.UserInfo;

public interface LoginCallback {
    void onSuccess(UserInfo userInfo);

    void onFailed(int code, String msg);
}
