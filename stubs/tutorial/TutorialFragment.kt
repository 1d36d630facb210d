// Stand-in for the sliding tutorial library: a pager of the pages its factory builds. While
// scrolling it blends the pages' background colours and applies their slide transformations; it
// tells the listener of scrolls, transitions and selections; a page's button acts as back.
package tutorial

import android.animation.ArgbEvaluator
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class TutorialFragment : Fragment() {

    interface PageListener {
        fun onPageSelected(pageIdx: Int)

        fun onPageScrollStateChanged(pageIdx: Int)

        fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int, bgColor: Int)

        fun onPageTransition(prevPage: Int, currPage: Int)
    }

    class Builder {
        private var pageCount = 0
        private var pageFactory: TutorialPage.Factory? = null

        fun setPageCount(count: Int) = apply { pageCount = count }

        fun setPageFactory(factory: TutorialPage.Factory) = apply { pageFactory = factory }

        fun build() = TutorialFragment().also {
            it.pageCount = pageCount
            it.pageFactory = pageFactory
        }
    }

    companion object {
        fun newBuilder() = Builder()
    }

    private var pageCount = 0
    private var pageFactory: TutorialPage.Factory? = null
    private var pageListener: PageListener? = null
    private var initialPage = 0
    private var pager: ViewPager? = null
    private val pages = HashMap<Int, TutorialPage>()

    val currentPage: Int
        get() = pager?.currentItem ?: initialPage

    fun setPageListener(listener: PageListener) {
        pageListener = listener
    }

    fun setInitialPage(page: Int) {
        initialPage = page
    }

    private fun page(position: Int): TutorialPage? =
        pages[position] ?: pageFactory?.createPage(requireContext(), position)?.also { pages[position] = it }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val viewPager = ViewPager(requireContext())
        viewPager.id = View.generateViewId()
        viewPager.adapter = PageAdapter(inflater)
        viewPager.setPageTransformer(false) { view, position ->
            (view.tag as? TutorialPage)?.transformations?.forEach { it.transform(view, position) }
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            private var selected = initialPage

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                val from = page(position)?.backgroundColor ?: 0
                val to = page(position + 1)?.backgroundColor ?: from
                val color = ArgbEvaluator().evaluate(positionOffset, from, to) as Int
                pageListener?.onPageScrolled(position, positionOffset, positionOffsetPixels, color)
            }

            override fun onPageSelected(position: Int) {
                val previous = selected
                selected = position
                pageListener?.onPageTransition(previous, position)
                pageListener?.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                pageListener?.onPageScrollStateChanged(state)
            }
        })
        viewPager.currentItem = initialPage
        pager = viewPager
        return viewPager
    }

    override fun onDestroyView() {
        super.onDestroyView()
        pager = null
    }

    private inner class PageAdapter(private val inflater: LayoutInflater) : PagerAdapter() {
        override fun getCount() = if (pageFactory == null) 0 else pageCount

        override fun isViewFromObject(view: View, item: Any) = view === item

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val page = page(position)
            val view = FrameLayout(container.context)
            view.tag = page
            if (page != null) {
                inflater.inflate(page.layout, view, true)
                page.buttonText?.let { text ->
                    view.addView(Button(container.context).apply {
                        this.text = text
                        setOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
                    }, FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
                }
            }
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }
    }
}
