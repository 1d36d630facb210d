package core

import adcore.AdConfig
import ads.AdData
import ads.AdType
import ads.Store
import ads.ads

/**
 * The promo ad source: the store this build is distributed through, the ad config in use and the
 * local factory that serves the app's own product banners from the `ads` catalog.
 */
object AdSource {
    var source: Store = Store.GOOGLE_PLAY
        private set
    private var config: AdConfig? = null
    private val debugOptions = DebugOptions()

    fun useStore(store: Store) {
        source = store
    }

    fun useConfig(adConfig: AdConfig) {
        config = adConfig
    }

    fun debugOptions(): DebugOptions = debugOptions

    fun localFactory(): LocalFactory = LocalFactory

    class DebugOptions {
        var enabled = false
            private set

        fun enabled(value: Boolean) {
            enabled = value
        }
    }

    object LocalFactory {
        /**
         * The catalog entries of the given type; an empty include list takes every product.
         */
        fun loadAds(type: AdType, includeProducts: List<String>, excludeProducts: List<String>): ArrayList<AdData> =
            ads.filterTo(ArrayList()) {
                it.type == type && it.productName !in excludeProducts &&
                    (includeProducts.isEmpty() || it.productName in includeProducts)
            }

        /**
         * Ready once the app has handed over its ad config.
         */
        fun isReady(): Boolean = config != null

        fun isCloseAllowed(): Boolean = true
    }
}
