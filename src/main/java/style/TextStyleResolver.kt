package style

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.resolveDefaults

object TextStyleResolver {
    /**
     * Fills what the style leaves unspecified with Compose's defaults for the current direction.
     */
    @Composable
    fun resolve(style: TextStyle): TextStyle = resolveDefaults(style, LocalLayoutDirection.current)
}
