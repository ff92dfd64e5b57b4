/*
 * Channel logout completion; it defines only a success signal.
 */
package plugin.core.sdk.channel.listener.account;

public interface LogoutCallback {
    void onSuccess();
}
