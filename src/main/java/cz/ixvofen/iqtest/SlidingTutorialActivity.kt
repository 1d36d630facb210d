/*
 * Shows a four-page swipeable tutorial inside a TutorialFragment, with this activity as its page
 * listener and PageFactory supplying each page's layout, background and parallax transformations.
 * onCreate restores the saved page index, builds the fragment starting there and adds or replaces
 * it under the "tutorialFragment" tag. onSaveInstanceState writes the fragment's current page back
 * under "tutorialLastPage". Scroll and transition callbacks recolor the root layout. Selecting the
 * last page logs a funnel event and finishes. A back press finishes too, logging the same event
 * only if the last page was entered.
 */
package cz.ixvofen.iqtest

import analytics.FirebaseEventLogger
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import events.FunnelEvent
import tutorial.SlideInterpolator
import tutorial.TransformationType
import tutorial.TutorialFragment
import tutorial.TutorialPage

class SlidingTutorialActivity : AppCompatActivity(), TutorialFragment.PageListener {

    /**
     * Page index restored from saved state and used as the fragment's initial page; 0 when there
     * is no saved state.
     */
    private var lastPage: Int = 0
    private var tutorialFragment: TutorialFragment? = null
    private lateinit var pageFactory: TutorialPage.Factory
    private var pageLayout: LinearLayout? = null
    private lateinit var mAnalytics: FirebaseEventLogger
    /**
     * Set by onPageTransition on entering the last page; the back-press callback reads it to
     * decide whether to log the last-page funnel event.
     */
    private var lastPageReached: Boolean = false


    /**
    The number of tutorial pages
     */
    private val pageCount = 4

    /**
     * With four pages, selecting index 3 logs the event and closes the activity at once.
     */
    override fun onPageSelected(pageIdx: Int) {
        // Log specifically for last page visit
        if (pageIdx == pageCount - 1) {
            mAnalytics.logFunnelEvent(FunnelEvent.FUNNEL_FIRST_TIME_TUTORIAL_LAST_PAGE)
            finish()
        }
    }

    override fun onPageScrollStateChanged(pageIdx: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int, bgColor: Int) {
        // The fragment supplies the blended color for the current scroll position, which is
        // painted on the root layout.
        pageLayout?.setBackgroundColor(bgColor)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.hide()

        setContentView(R.layout.activity_sliding_tutorial)
        savedInstanceState?.let {
            lastPage = it.getInt("tutorialLastPage", 0)
        }

        pageLayout = findViewById(R.id.activityLayout)

        // The factory is created only when not already set.
        if (!::pageFactory.isInitialized) {
            pageFactory = PageFactory()
        }

        val fm = supportFragmentManager
        // After recreation a fragment may already sit under the tag; replacing it keeps a single
        // tutorial fragment instead of stacking a second one.
        val savedFragment = fm.findFragmentByTag("tutorialFragment") as? TutorialFragment
        val ft = fm.beginTransaction()
        ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
        tutorialFragment = TutorialFragment.newBuilder()
            .setPageCount(pageCount)
            .setPageFactory(pageFactory).build()
        tutorialFragment!!.setPageListener(this)
        tutorialFragment!!.setInitialPage(lastPage)
        tutorialFragment?.let {
            if (savedFragment == null) {
                ft.add(R.id.tutorialFragment, it, "tutorialFragment")
            } else {
                ft.replace(R.id.tutorialFragment, it, "tutorialFragment")
            }
        }
        ft.commit()

        // Tied to this activity's lifecycle, so the callback handles back presses only while the
        // activity is at least started.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (lastPageReached) {
                    mAnalytics.logFunnelEvent(FunnelEvent.FUNNEL_FIRST_TIME_TUTORIAL_LAST_PAGE)
                }
                finish()
            }
        })

        // mAnalytics is assigned only here, at the end of onCreate, so onPageSelected and the back
        // callback rely on running after this point.
        mAnalytics = FirebaseEventLogger(this)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The !! requires onCreate to have built the fragment; the saved index becomes lastPage
        // when the activity is recreated.
        outState.putInt("tutorialLastPage", tutorialFragment!!.currentPage)
        super.onSaveInstanceState(outState)
    }

    override fun onPageTransition(prevPage: Int, currPage: Int) {
        pageLayout?.let {
            // A fresh page is built just to read its background color; the !! assumes currPage is
            // within 0 to 3, since other indices yield null.
            val page = pageFactory.createPage(this, currPage)
            val color = page!!.backgroundColor
            it.setBackgroundColor(color)
        }

        // Only entering page 3 sets the flag, and nothing in this class clears it again.
        if (currPage == pageCount - 1)
            lastPageReached = true
    }

    /**
     * Inner so it can use the activity's resources for the layout direction and getString for the
     * button text.
     */
    inner class PageFactory : TutorialPage.Factory {
        override fun createPage(context: Context, pagePosition: Int): TutorialPage? {
            // Under right-to-left layouts the horizontal slides change sign, so 0.4f becomes -0.4f.
            val dir = if (resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) -1 else 1
            // Each page fades and scales the pictograph with factor 1.0 and shifts the p views by
            // growing factors so farther views move more, e.g. on page 0 p1 moves 0.2 and p4 0.7,
            // negated under RTL.
            when (pagePosition) {
                0 -> {
                    return TutorialPage.newPageBuilder()
                        .setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent))
                        .setLayout(R.layout.tutorial_page_1)
                        .setTransformations(
                            arrayOf(
                                SlideInterpolator.create(R.id.pictograph, TransformationType.ALPHA, 1.0f),
                                SlideInterpolator.create(R.id.pictograph, TransformationType.SCALE_X, 1.0f),
                                SlideInterpolator.create(R.id.pictograph, TransformationType.SCALE_Y, 1.0f),
                                SlideInterpolator.create(R.id.p1, TransformationType.TRANSLATE_HORIZONTAL, 0.2f * dir),
                                SlideInterpolator.create(R.id.p2, TransformationType.TRANSLATE_HORIZONTAL, 0.4f * dir),
                                SlideInterpolator.create(R.id.p3, TransformationType.TRANSLATE_HORIZONTAL, 0.6f * dir),
                                SlideInterpolator.create(R.id.p4, TransformationType.TRANSLATE_HORIZONTAL, 0.7f * dir)
                            )
                        ).build()
                }
                1 -> {
                    return TutorialPage.newPageBuilder()
                        .setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent))
                        .setLayout(R.layout.tutorial_page_2)
                        .setTransformations(
                            arrayOf(
                                SlideInterpolator.create(R.id.pictograph, TransformationType.ALPHA, 1.0f),
                                SlideInterpolator.create(R.id.pictograph, TransformationType.SCALE_X, 1.0f),
                                SlideInterpolator.create(R.id.pictograph, TransformationType.SCALE_Y, 1.0f),
                                SlideInterpolator.create(R.id.p1, TransformationType.TRANSLATE_HORIZONTAL, 0.2f * dir),
                                SlideInterpolator.create(R.id.p2, TransformationType.TRANSLATE_HORIZONTAL, 0.4f * dir),
                                SlideInterpolator.create(R.id.p3, TransformationType.TRANSLATE_HORIZONTAL, 0.6f * dir),
                                SlideInterpolator.create(R.id.p4, TransformationType.TRANSLATE_HORIZONTAL, 0.7f * dir)
                            )
                        ).build()
                }
                // This page shifts only p1 and p2.
                2 -> {
                    return TutorialPage.newPageBuilder()
                        .setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent))
                        .setLayout(R.layout.tutorial_page_3)
                        .setTransformations(
                            arrayOf(
                                SlideInterpolator.create(R.id.pictograph, TransformationType.ALPHA, 1.0f),
                                SlideInterpolator.create(R.id.pictograph, TransformationType.SCALE_X, 1.0f),
                                SlideInterpolator.create(R.id.pictograph, TransformationType.SCALE_Y, 1.0f),
                                SlideInterpolator.create(R.id.p1, TransformationType.TRANSLATE_HORIZONTAL, 0.2f * dir),
                                SlideInterpolator.create(R.id.p2, TransformationType.TRANSLATE_HORIZONTAL, 0.4f * dir)
                            )
                        ).build()
                }
                // The last page moves p3 by 0.5 rather than 0.6 and is the only one given button
                // text, the close string.
                3 -> {
                    return TutorialPage.newPageBuilder()
                        .setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent))
                        .setLayout(R.layout.tutorial_page_4)
                        .setTransformations(
                            arrayOf(
                                SlideInterpolator.create(R.id.pictograph, TransformationType.ALPHA, 1.0f),
                                SlideInterpolator.create(R.id.pictograph, TransformationType.SCALE_X, 1.0f),
                                SlideInterpolator.create(R.id.pictograph, TransformationType.SCALE_Y, 1.0f),
                                SlideInterpolator.create(R.id.p1, TransformationType.TRANSLATE_HORIZONTAL, 0.2f * dir),
                                SlideInterpolator.create(R.id.p2, TransformationType.TRANSLATE_HORIZONTAL, 0.4f * dir),
                                SlideInterpolator.create(R.id.p3, TransformationType.TRANSLATE_HORIZONTAL, 0.5f * dir)
                            )
                        ).setButtonText(getString(R.string.close)).build()
                }
            }
            // Any index outside 0 to 3 yields no page.
            return null
        }

    }
}
