/*
 * Converts density-independent pixels to whole pixels using the context's display metrics,
 * returning 0 when no context is given.
 */
package analytics

import android.content.Context
import android.util.TypedValue

object DpConverter {
    fun toPx(context: Context?, dp: Int): Int {
        return if (context != null) {
            // applyDimension multiplies dp by the display density and toInt truncates toward zero,
            // so 10 dp at density 2.75 gives 27.5 and then 27 px.
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp.toFloat(),
                context.resources.displayMetrics
            ).toInt()
        } else {
            0
        }
    }
}
