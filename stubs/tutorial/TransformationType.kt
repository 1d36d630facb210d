// Stand-in for the sliding tutorial library (see TutorialFragment.kt): what a slide changes.
package tutorial

enum class TransformationType {
    ALPHA,
    SCALE_X,
    SCALE_Y,
    TRANSLATE_HORIZONTAL
}
