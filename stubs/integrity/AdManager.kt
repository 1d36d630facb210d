// Stand-in for the app integrity (licence-type) check. The check stays in force: this verifier
// always refuses, calling onFail with a reason on the main thread after the call returns. The
// configured strings are kept as given.
package integrity

import android.os.Handler
import android.os.Looper

object AdManager {

    fun checker(): IntegrityCheck = IntegrityCheck()

    class IntegrityCheck {
        private var configuration: Pair<String, String>? = null

        fun configure(first: String, second: String) {
            configuration = first to second
        }

        fun verify(onSuccess: () -> Unit, onFail: (String) -> Unit) {
            Handler(Looper.getMainLooper()).post { onFail("verifier unavailable") }
        }
    }
}
