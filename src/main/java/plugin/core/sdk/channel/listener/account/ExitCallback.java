/*
 * Channel-side exit confirmation; this channel's manager calls it immediately.
 */
package plugin.core.sdk.channel.listener.account;

public interface ExitCallback {
    void exit();
}
