/*
 * Base channel ad events: show, failure with code and message, close, click.
 */
package plugin.core.sdk.channel.listener.ad;

public interface FeedAdListener {
    void onShow();

    void onFailed(int code, String msg);

    void onClose();

    void onClick();
}
