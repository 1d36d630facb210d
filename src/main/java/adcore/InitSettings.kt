package adcore

/**
 * Settings applied once when the ad SDK starts (see AdMobInitializer).
 */
data class InitSettings(
    val testDeviceIds: List<String>?,
    val restrictContentRating: Boolean,
    val appMuted: Boolean,
    val appVolume: Float
)
