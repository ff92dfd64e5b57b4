/*
 * Stand-in for the Xiaomi ad mediation SDK (com.xiaomi.ad.mediation): the reward a finished
 * video gives.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
}
