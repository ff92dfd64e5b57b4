/*
 * Both callbacks default to doing nothing, so implementers override only what they need.
 */
package sdk.base.lib.network;

/**
 * 网络请求回调，都在主线程
 */
public interface ApiCallback {
    default void success(String url, Object data) {
    }

    default void failure(String url, Throwable error) {
    }
}
