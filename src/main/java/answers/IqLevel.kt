/*
 * Five result levels named by percentile range, plus UNKNOWN, each mapped to an Android string
 * resource that describes it; UNKNOWN uses the unknown text.
 */
package answers

import cz.ixvofen.iqtest.R

enum class IqLevel {
    UNKNOWN,
    P95TO100,
    P75TO95,
    P25TO75,
    P10TO25,
    P0TO10;

    val descriptionRes: Int
        get() = when (this) {
            P95TO100 -> R.string.iqIntellectuallySuperior
            P75TO95 -> R.string.iqIntellectuallyAboveTheAverage
            P25TO75 -> R.string.iqIntellectuallyAverage
            P10TO25 -> R.string.iqIntellectuallyBelowTheAverage
            P0TO10 -> R.string.iqIntellectuallyDefective
            else -> R.string.iqIntellectuallyUnknown
        }
}
