package cz.ixvofen.iqtest

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.time.Duration

/**
 * The app's start (README): not a test, left out of the normal test run. Does the host's part:
 * launches an activity as on a first launch (-Dstart=StartActivity by default), skips the language
 * dialog as a user does, follows each activity the app starts and saves a screenshot of every
 * screen and dialog, plus the app's log, into target/start/. The main clock stays below 10 s.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    private val out = File("target/start")
    private var count = 0
    private var clock = 0

    @Test
    fun start() {
        out.mkdirs()
        out.listFiles()?.forEach { it.delete() }
        ShadowChoreographer.setPaused(true)
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = Intent(app, Class.forName("cz.ixvofen.iqtest." + System.getProperty("start", "StartActivity")))
        while (intent != null && count < 12) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            idle { shadowOf(app).peekNextStartedActivity() != null }
            shot(activity.window.decorView, type.simpleName)
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
                shot(dialog.window!!.decorView, type.simpleName + "-dialog")
                dialog.findViewById<Toolbar>(R.id.langToolbar)?.let { skipLanguage(it) }
                idle { true }
            }
            intent = shadowOf(app).nextStartedActivity
        }
        File(out, "app.log").writeText(ShadowLog.getLogs().joinToString("\n") { "${it.tag}: ${it.msg}" } + "\n")
    }

    private fun skipLanguage(toolbar: Toolbar) {
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
    }

    /**
     * Runs the main looper in 100 ms steps, at least 0.5 s and then until done() or 2 s pass,
     * never past 9 s in all.
     */
    private fun idle(done: () -> Boolean) {
        var waited = 0
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            waited += 100
            clock += 100
        } while ((waited < 500 || !done()) && waited < 2000 && clock < 9000)
    }

    private fun shot(view: View, name: String) {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(out, "%02d-%s.png".format(++count, name)).outputStream().use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }
}
