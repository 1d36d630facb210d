/*
 * Converts a count of correct answers (0 to 54) and an age band into an IQ estimate and a coarse
 * level. Each age's row in scoreTables splits the score range into eight bands, highest first.
 * Both public methods scan the row from the top to find the score's band, and getIQ then
 * interpolates linearly within that band's IQ span from percentileBounds.
 */
package answers

import logging.DebugLog

object IqEvaluation {

    /**
     * Maps a band index to the [upper IQ, lower IQ] pair for that band.
     */
    private val percentileBounds = mapOf(
        0 to listOf(160, 125),
        1 to listOf(125, 119),
        2 to listOf(119, 110),
        3 to listOf(110, 100),
        4 to listOf(100, 90),
        5 to listOf(90, 81),
        6 to listOf(81, 75),
        7 to listOf(75, 0)
    )

    /**
     * Rows follow AgeRange declaration order; each row's nine descending cut points bound eight
     * bands.
     */
    private val scoreTables = listOf(
        listOf(54, 44, 41, 35, 28, 22, 17, 14, 0),
        listOf(54, 42, 39, 34, 28, 24, 20, 17, 0),
        listOf(54, 42, 39, 36, 31, 25, 21, 18, 0),
        listOf(54, 42, 39, 36, 31, 26, 22, 19, 0),
        listOf(54, 43, 41, 38, 33, 27, 23, 20, 0),
        listOf(54, 44, 41, 38, 34, 29, 24, 20, 0),
        listOf(54, 46, 44, 40, 35, 30, 25, 22, 0),
        listOf(54, 46, 44, 40, 35, 30, 25, 22, 0),
        listOf(54, 46, 44, 41, 36, 32, 26, 23, 0),
        listOf(54, 46, 44, 41, 37, 32, 26, 23, 0),
        listOf(54, 46, 44, 41, 37, 31, 26, 23, 0),
        listOf(54, 46, 44, 40, 36, 30, 25, 22, 0),
        listOf(54, 46, 44, 40, 36, 31, 25, 22, 0),
        listOf(54, 45, 43, 40, 36, 30, 25, 22, 0),
        listOf(54, 45, 42, 39, 35, 29, 23, 20, 0),
        listOf(54, 46, 43, 37, 32, 27, 19, 15, 0),
        listOf(54, 43, 41, 38, 33, 26, 20, 15, 0)
    )

    /**
     * Maps the score's position in its band onto the band's IQ span; e.g. score 50 in band 0
     * (44..54) gives 125 + 35 / 10 * 6 = 146, truncated by toInt.
     */
    private fun interpolate(percentileIdx: Int, lowScoreBound: Int, highScoreBound: Int, score: Int): Int {
        val percentileLowBound = percentileBounds[percentileIdx]?.get(0) ?: 0
        val percentileHighBound = percentileBounds[percentileIdx]?.get(1) ?: 0
        // The lowest score band starts from zero instead of its table bound
        val base = if (lowScoreBound != 0) percentileHighBound else 0
        return (base + ((percentileLowBound - base).toFloat() / (highScoreBound - lowScoreBound).toFloat()) * (score - lowScoreBound)).toInt()
    }

    fun getIQ(score: Int, ageRange: AgeRange): Int {
        DebugLog.log("IQEvaluation", "getIQ", "$score - $ageRange")
        // An age without a table row (UNKNOWN) scores 0, like a score outside 0..54.
        val scores = scoreTables.getOrNull(ageRange.ordinal) ?: return 0
        var iq = 0

        // Adjacent bands share a cut point and the scan stops at the first match, so a score on a
        // boundary takes the higher band.
        for (i in 0 until 8) {
            val dLower = scores[i + 1]
            val dUpper = scores[i]
            if (dLower <= score && score <= dUpper) {
                iq = interpolate(i, dLower, dUpper, score)
                break
            }
        }

        // Stays 0 when the score lies outside 0..54.
        return iq
    }

    fun getIQLevel(score: Int, ageRange: AgeRange): IqLevel {
        DebugLog.log("IQEvaluation", "getIQLevel", "$score - $ageRange")
        val scores = scoreTables.getOrNull(ageRange.ordinal) ?: return IqLevel.UNKNOWN
        var percentileIdx: Int? = null

        for (i in 0 until 8) {
            val dLower = scores[i + 1]
            val dUpper = scores[i]
            if (dLower <= score && score <= dUpper) {
                percentileIdx = i
                break
            }
        }

        // A score outside every band counts as the top band
        val rawPercentile = percentileIdx ?: 0

        // Collapses the eight bands into five levels.
        return when (rawPercentile) {
            0 -> IqLevel.P95TO100
            1, 2 -> IqLevel.P75TO95
            3, 4 -> IqLevel.P25TO75
            5, 6 -> IqLevel.P10TO25
            7 -> IqLevel.P0TO10
            else -> IqLevel.UNKNOWN
        }
    }
}
