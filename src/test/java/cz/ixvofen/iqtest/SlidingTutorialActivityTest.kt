/*
 * Checks SlidingTutorialActivity's ViewPager: four pages, page colour and pictograph fading in the
 * middle, and logging and closing on the last page. Back closes the tutorial without the last-page
 * event.
 */
package cz.ixvofen.iqtest

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class SlidingTutorialActivityTest : AppTest() {

    /**
     * The pager fragment is committed on the main looper, so launch idles before returning.
     */
    private fun launch(): SlidingTutorialActivity =
        Robolectric.buildActivity(SlidingTutorialActivity::class.java).setup().get().also { idle() }

    @Test
    fun pagesSlideWithTheirColourAndLastPageLogsAndCloses() {
        val activity = launch()
        // The pager is the first child of the tutorialFragment container.
        val pager = activity.findViewById<ViewGroup>(R.id.tutorialFragment).getChildAt(0) as ViewPager
        assertEquals(4, pager.adapter!!.count)

        pager.setCurrentItem(1, false)
        idle()
        val pictographs = (0 until pager.childCount).map { pager.getChildAt(it).findViewById<View>(R.id.pictograph).alpha }
        // At page 1 the pager holds pages 0-2, one on each side by default, and only the current
        // page's pictograph is fully visible.
        assertEquals(listOf(0f, 0f, 1f), pictographs.sorted())
        val background = activity.findViewById<View>(R.id.activityLayout).background as ColorDrawable
        assertEquals(ContextCompat.getColor(activity, R.color.colorAccent), background.color)
        assertFalse(activity.isFinishing)

        // Reaching the last of the four pages (index 3) logs the event and finishes the activity.
        pager.setCurrentItem(3, false)
        idle()
        assertTrue(activity.isFinishing)
        assertTrue(events().contains("event funnel_first_time_tutorial_last_page {}"))
    }

    @Test
    fun backClosesTutorial() {
        val activity = launch()
        activity.onBackPressedDispatcher.onBackPressed()

        assertTrue(activity.isFinishing)
        assertFalse(events().any { it.contains("last_page") })
    }
}
