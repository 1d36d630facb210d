/*
 * Lists the age bands a test taker can fall into, from single years 8 to 13 through five-year
 * bands up to 65 and over, plus UNKNOWN, and gives each a display label. Declaration order
 * matters: IqEvaluation uses each constant's ordinal as its score-table row, so UNKNOWN, which has
 * no row, must stay last.
 */
package answers

enum class AgeRange {
    AGE8,
    AGE9,
    AGE10,
    AGE11,
    AGE12,
    AGE13,
    AGE14TO19,
    AGE20TO24,
    AGE25TO29,
    AGE30TO34,
    AGE35TO39,
    AGE40TO44,
    AGE45TO49,
    AGE50TO54,
    AGE55TO59,
    AGE60TO64,
    AGE65,
    UNKNOWN;

    /**
     * Returns the same constant on every receiver, UNKNOWN included.
     */
    val lastRange: AgeRange
        get() = AGE65

    val firstRange: AgeRange
        get() = AGE8

    val label: String
        get() = when (this) {
            AgeRange.AGE8 -> "8"
            AgeRange.AGE9 -> "9"
            AgeRange.AGE10 -> "10"
            AgeRange.AGE11 -> "11"
            AgeRange.AGE12 -> "12"
            AgeRange.AGE13 -> "13"
            AgeRange.AGE14TO19 -> "14 - 19"
            AgeRange.AGE20TO24 -> "20 - 24"
            AgeRange.AGE25TO29 -> "25 - 29"
            AgeRange.AGE30TO34 -> "30 - 34"
            AgeRange.AGE35TO39 -> "35 - 39"
            AgeRange.AGE40TO44 -> "40 - 44"
            AgeRange.AGE45TO49 -> "45 - 49"
            AgeRange.AGE50TO54 -> "50 - 54"
            AgeRange.AGE55TO59 -> "55 - 59"
            AgeRange.AGE60TO64 -> "60 - 64"
            AgeRange.AGE65 -> "65+"
            else -> "unknown"
        }
}
