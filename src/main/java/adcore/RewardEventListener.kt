package adcore

/**
 * Told when the user has earned the reward of a rewarded ad.
 */
interface RewardEventListener {
    fun onRewardEvent()
}
