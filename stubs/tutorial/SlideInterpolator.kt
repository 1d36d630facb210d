// Stand-in for the sliding tutorial library (see TutorialFragment.kt): moves one view of a page
// with the page's scroll position, scaled by its factor.
package tutorial

import android.view.View
import kotlin.math.abs

class SlideInterpolator private constructor(
    private val viewId: Int,
    private val type: TransformationType,
    private val factor: Float
) {
    /**
     * position is the page's offset from the centre: 0 shown, -1 one page left, 1 one page right.
     */
    fun transform(page: View, position: Float) {
        val view = page.findViewById<View>(viewId) ?: return
        val away = (1 - abs(position) * abs(factor)).coerceIn(0f, 1f)
        when (type) {
            TransformationType.ALPHA -> view.alpha = away
            TransformationType.SCALE_X -> view.scaleX = away
            TransformationType.SCALE_Y -> view.scaleY = away
            TransformationType.TRANSLATE_HORIZONTAL -> view.translationX = position * page.width * factor
        }
    }

    companion object {
        fun create(viewId: Int, type: TransformationType, factor: Float) = SlideInterpolator(viewId, type, factor)
    }
}
