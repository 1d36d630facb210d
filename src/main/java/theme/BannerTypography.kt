package theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Text styles of the small promo banner at its 52dp minimum height.
 */
object BannerTypography {
    val title = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold)
    val subtitle = TextStyle(fontSize = 12.sp)
}
