// Stand-in for the ad service start-up library: init makes the service ready and calls onSuccess
// on the main thread after the call returns.
package adservice

import android.os.Handler
import android.os.Looper

object AdManager {
    private val adService = AdService()

    fun getAdService(): AdService = adService

    class AdService {
        private var ready = false

        fun init(onSuccess: () -> Unit, onFailure: () -> Unit) {
            ready = true
            Handler(Looper.getMainLooper()).post(onSuccess)
        }

        fun isReady(): Boolean = ready
    }
}
