/*
 * Channel splash events, identical to FeedAdListener with no additions.
 */
package plugin.core.sdk.channel.listener.ad;

public interface SplashAdListener extends FeedAdListener {
}
