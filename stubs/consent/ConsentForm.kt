// Stand-in for the consent service's form: no consent is required here. Ads may be requested,
// privacy options are not required (a test may set these answers) and there is no form; showing
// the privacy options is logged. Callbacks come on the main thread after the call returns.
package consent

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log

class ConsentForm {

    interface Listener {
        fun onLoaded() {}

        fun onFinished(error: Boolean) {}

        fun onConsentFormDismissed() {}

        fun onConsentFormError(error: Boolean) {}
    }

    interface CanRequestAdsListener {
        fun onCanRequestAdsChanged(canRequestAds: Boolean)
    }

    var canRequestAds = true
    var isPrivacyOptionsRequired = false
    var isConsentFormAvailable = false
    private var listener: Listener? = null
    private var canRequestAdsListener: CanRequestAdsListener? = null
    private val main = Handler(Looper.getMainLooper())

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setCanRequestAdsListener(listener: CanRequestAdsListener?) {
        canRequestAdsListener = listener
    }

    fun loadAndShow(activity: Activity, onCanRequestAds: () -> Unit) {
        main.post {
            listener?.onLoaded()
            if (canRequestAds) {
                canRequestAdsListener?.onCanRequestAdsChanged(true)
                onCanRequestAds()
            }
            listener?.onFinished(false)
        }
    }

    fun showPrivacyOptions(activity: Activity) {
        Log.i("ConsentForm", "privacy options shown")
        main.post { listener?.onConsentFormDismissed() }
    }
}
