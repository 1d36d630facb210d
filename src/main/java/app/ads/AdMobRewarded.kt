package app.ads

import android.content.Context
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import adcore.AdAnalyticsListener
import adcore.RewardEventListener

class AdMobRewarded(
    private val appContext: Context,
    private val adId: String,
    private val analyticsListener: AdAnalyticsListener?
    ) {

    private var listener: RewardEventListener? = null
    private val rewardListener = OnUserEarnedRewardListener { rewardItem ->
        onRewardEarned(rewardItem)
    }

    /**
     * The reward item is not passed on. If no listener is set, the reward is dropped.
     */
    private fun onRewardEarned(item: RewardItem) {

        listener?.onUserEarnedReward()
    }

    fun setListener(value: RewardEventListener?) {
        listener = value
    }

}
