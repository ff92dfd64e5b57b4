/*
 * Channel init result; performInit in FireflySDKBase reports success immediately.
 */
package plugin.core.sdk.channel.listener.init;

public interface InitCallback {
    void onSuccess();

    void onFailed(int code, String msg);
}
