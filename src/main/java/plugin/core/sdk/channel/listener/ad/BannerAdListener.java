/*
 * Channel banner events, identical to FeedAdListener with no additions.
 */
package plugin.core.sdk.channel.listener.ad;

public interface BannerAdListener extends FeedAdListener {
}
