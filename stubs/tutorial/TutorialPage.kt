// Stand-in for the sliding tutorial library (see TutorialFragment.kt): one page, its layout,
// background colour, slide transformations and an optional button.
package tutorial

import android.content.Context

class TutorialPage private constructor(
    val backgroundColor: Int,
    val layout: Int,
    val transformations: Array<SlideInterpolator>,
    val buttonText: String?
) {
    fun interface Factory {
        fun createPage(context: Context, pagePosition: Int): TutorialPage?
    }

    class Builder {
        private var backgroundColor = 0
        private var layout = 0
        private var transformations = emptyArray<SlideInterpolator>()
        private var buttonText: String? = null

        fun setBackgroundColor(color: Int) = apply { backgroundColor = color }

        fun setLayout(layoutRes: Int) = apply { layout = layoutRes }

        fun setTransformations(value: Array<SlideInterpolator>) = apply { transformations = value }

        fun setButtonText(text: String) = apply { buttonText = text }

        fun build() = TutorialPage(backgroundColor, layout, transformations, buttonText)
    }

    companion object {
        fun newPageBuilder() = Builder()
    }
}
