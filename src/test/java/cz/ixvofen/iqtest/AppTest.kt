package cz.ixvofen.iqtest

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.TestAds
import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/**
 * Base of the app's Robolectric tests: App starts as on a device (Koin, ad source, integrity
 * check); Koin is stopped after each test so that the next App can start it again. The main clock
 * is only ever advanced by short steps (the integrity check ends the process after 10 s).
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    protected val app: App
        get() = RuntimeEnvironment.getApplication() as App

    @After
    fun stopDependencyInjection() {
        stopKoin()
        TestAds.fills = 0
        TestAds.requests.clear()
    }

    /**
     * The non-personalised-ads flag ("npa") of each ad request made so far.
     */
    protected fun npaFlags(): List<String?> =
        TestAds.requests.map { it.networkExtras[AdMobAdapter::class.java]?.getString("npa") }

    protected fun idle(millis: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    protected fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    protected fun AppCompatActivity.languageDialog(): LanguageDialogFragment? =
        supportFragmentManager.findFragmentByTag("language_dialog") as LanguageDialogFragment?

    /**
     * Picks a language in the open language dialog and saves it, as a user does.
     */
    protected fun AppCompatActivity.pickLanguage(languageView: Int) {
        val view = languageDialog()!!.requireView()
        view.findViewById<View>(languageView).performClick()
        view.findViewById<Toolbar>(R.id.langToolbar).menu.performIdentifierAction(R.id.action_save, 0)
        idle()
    }

    /**
     * The analytics events logged so far (the analytics stand-in writes them to Logcat).
     */
    protected fun events(): List<String> =
        ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }
}
