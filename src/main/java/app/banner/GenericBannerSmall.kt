/*
 * Draws a one-row promotional banner whose height follows the available width and whose whole
 * surface reports taps with the product name. AspectRatioBoxWithMinHeight reads the incoming max
 * width, derives a height of width/11 with a minimum, and passes both to a content lambda.
 * CompGenericBannerSmall uses that lambda to layer an optional icon or color background, a pulsing
 * image with text, and a tap overlay with an optional close button. Text sizes and image width
 * scale with the derived height, so all parts grow together as the banner widens.
 */
package app.banner

import ads.R
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import style.TextStyleResolver
import theme.BannerTypography

/**
 * Content runs inside the constraint scope, so it is recomposed when the parent width changes and
 * always gets the newly derived size.
 */
@Composable
fun AspectRatioBoxWithMinHeight(
    minHeight: Dp = 52.dp,
    content: @Composable (width: Dp, height: Dp) -> Unit,
) {
    // These remembered values are reassigned below before content reads them, so content never
    // receives the 0dp starting values.
    var height by remember { mutableStateOf(0.dp) }
    var width by remember { mutableStateOf(0.dp) }

    BoxWithConstraints(
        modifier = Modifier.fillMaxWidth(),
        propagateMinConstraints = false
    ) {
        // Height is one eleventh of the width: 660dp wide gives 60dp, while anything under 572dp
        // gives less than 52dp, so the minimum wins.
        val calculatedHeight = this.maxWidth / 11
        height = if (calculatedHeight < minHeight) minHeight else calculatedHeight
        width = this.maxWidth
        content(width, height)
    }
}

@Composable
fun CompGenericBannerSmall(
    productName: String,
    title: String? = null,
    footer: String? = null,
    subtitle: String? = null,
    imageRes: Int?,
    iconRes: Int?,
    footerColor: Color,
    backgroundColor: Color,
    onClick: (String) -> Unit,
    onClose: (() -> Unit)?,
) {
    // The aspect ratio is exactly 11 when the quotient wins and smaller when the minimum clamps:
    // 400dp / 52dp gives about 7.7.
    AspectRatioBoxWithMinHeight(minHeight = 52.dp) { width, height ->
        val aspectRatio = width / height
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(height)
                .background(backgroundColor),
            contentAlignment = Alignment.Center
        ) {
            // The icon resource is a full-bleed layer under the row. A drawable is fitted to the
            // box, a color id fills it, and any other resource type draws nothing.
            iconRes?.let {
                val resourceType = LocalContext.current.resources.getResourceTypeName(it)
                if (resourceType == "drawable") {
                    Image(
                        painter = painterResource(it),
                        contentDescription = "",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit,
                    )
                } else if (resourceType == "color") {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(colorResource(it))
                    )
                }
            }

            // The scale runs from 1 down to 0.8 over 600ms and then back, so one full pulse takes
            // 1.2s. Only the imageRes image uses it.
            val infiniteTransition = rememberInfiniteTransition()
            val scale by infiniteTransition.animateFloat(
                initialValue = 1f,
                targetValue = 0.8f,
                animationSpec = infiniteRepeatable(
                    animation = tween(600),
                    repeatMode = RepeatMode.Reverse,
                )
            )

            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // The image width is 90% of the banner height, so 54dp at a 60dp height. The pulse
                // goes through graphicsLayer, so the layout size stays fixed while the image
                // shrinks.
                imageRes?.let {
                    Image(
                        painter = painterResource(it),
                        contentDescription = "",
                        modifier = Modifier
                            .width(90 * height / 100)
                            .graphicsLayer(scaleX = scale, scaleY = scale),
                    )
                }
                // The column takes the width left after the image. Its second line shows subtitle
                // only when the aspect ratio is at least 10, which with the 52dp minimum means a
                // width of at least 520dp. Otherwise, or when subtitle is null, it falls back to
                // footer.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 12.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    // At a 60dp height both text styles are multiplied by 60/52, about 1.15. At
                    // the 52dp minimum they keep their base size.
                    title?.let {
                        Text(
                            text = it,
                            color = footerColor,
                            // font size grows with the banner height, relative to the 52dp minimum
                            style = TextStyleResolver.resolve(
                                BannerTypography.title.copy(
                                    fontSize = BannerTypography.title.fontSize * height.value / 52
                                )
                            ),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                    ((if (aspectRatio >= 10) subtitle else null) ?: footer)?.let {
                        // The second line uses footerColor at 80% alpha and fills the column
                        // width, so the ellipsis cuts in at the column edge.
                        Text(
                            modifier = Modifier.fillMaxWidth(),
                            text = it,
                            color = footerColor.copy(alpha = 0.8f),
                            style = TextStyleResolver.resolve(
                                BannerTypography.subtitle.copy(
                                    fontSize = BannerTypography.subtitle.fontSize * height.value / 52
                                )
                            ),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }

            }

            // This box is drawn after the row, so it covers the whole banner. A tap anywhere
            // becomes onClick(productName), with no ripple because indication is null.
            val interactionSource = remember { MutableInteractionSource() }
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = {
                            onClick(productName)
                        },
                    ),
                contentAlignment = Alignment.CenterEnd
            ) {
                // The close icon appears only when onClose is given. It sits at the end edge and
                // has its own clickable that calls onClose.
                onClose?.let {
                    Image(
                        painter = painterResource(R.drawable.ic_close),
                        contentDescription = stringResource(R.string.close),
                        modifier = Modifier
                            .width(16.dp)
                            .background(Color.White)
                            .clickable { it() },
                        contentScale = ContentScale.Fit
                    )
                }
            }
        }
    }
}
