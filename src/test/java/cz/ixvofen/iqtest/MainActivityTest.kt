package cz.ixvofen.iqtest

import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun homePageShowsOnLaunch() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.mainPage).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.instructionPage).visibility)
        assertEquals("20 - 24", activity.findViewById<TextView>(R.id.ageTxt).text.toString())
    }
}
