/*
 * Channel rewarded events: the feed ad events plus onRewarded.
 */
package plugin.core.sdk.channel.listener.ad;

public interface RewardAdListener extends FeedAdListener {
    void onRewarded();
}
