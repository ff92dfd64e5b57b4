/*
 * Hard-wired channel name for this package build.
 */
package com.ixtevo.sdk.channel;

/**
 * 当前包的渠道
 */
public class ChannelInfo {
    public static String getChannel() {
        return "xiaomi";
    }
}
