/*
 * Game-side hook fired after a channel logout has reported success.
 */
package com.ixtevo.common.api.listener;

public interface ChannelLogoutListener {
    void channelLogout();
}
