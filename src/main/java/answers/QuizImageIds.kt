/*
 * Maps a zero-based quiz position to Android drawable resource ids, giving one picture per
 * question and eight answer pictures per question. Two parallel lists, built once per instance, do
 * all the work. Position k in the question list and row k in the answer list carry the same number
 * in their resource names, so a caller uses a single index for both lookups. Nothing changes after
 * construction, and the getters can be called in any order. Neither getter checks its arguments,
 * so callers must keep indices in range.
 */
package answers

import cz.ixvofen.iqtest.R

/**
 * Holds only fixed lookup tables, and each instance builds its own copies of both lists when it is
 * constructed. The ids come from the generated R class of the imported app package, so renaming or
 * removing any referenced drawable stops this file from compiling.
 */
class QuizImageIds(private val questionCount: Int) {
    /**
     * Question pictures ordered by quiz position, not by the number in the resource name. There
     * are 54 entries, so valid positions run from 0 to 53; position 0 is q3, position 1 is q1 and
     * position 5 is q0. Inserting or moving an entry shifts every later position and must be
     * mirrored in answerImages, or a question will be shown with another question's answers.
     */
    private val questionImages = listOf<Int>(
        R.drawable.q3, R.drawable.q1, R.drawable.q7, R.drawable.q9, R.drawable.q8,
        R.drawable.q0, R.drawable.q12, R.drawable.q14, R.drawable.q17, R.drawable.q16, R.drawable.q15,
        R.drawable.q13, R.drawable.q22, R.drawable.q23, R.drawable.q20, R.drawable.q21, R.drawable.q19,
        R.drawable.q18, R.drawable.q24, R.drawable.q25, R.drawable.q26, R.drawable.q27, R.drawable.q29,
        R.drawable.q28, R.drawable.q33, R.drawable.q30, R.drawable.q32, R.drawable.q35, R.drawable.q31,
        R.drawable.q34, R.drawable.q36, R.drawable.q40, R.drawable.q37, R.drawable.q38, R.drawable.q41,
        R.drawable.q47, R.drawable.q46, R.drawable.q44, R.drawable.q45, R.drawable.q43, R.drawable.q42,
        R.drawable.q39, R.drawable.q53, R.drawable.q52, R.drawable.q50, R.drawable.q51, R.drawable.q49,
        R.drawable.q48, R.drawable.q54, R.drawable.q55, R.drawable.q56, R.drawable.q57, R.drawable.q58,
        R.drawable.q59
    )

    /**
     * Answer pictures, one row of eight per question, in the same order as questionImages; row 0
     * is the a3 set that goes with q3, and row 5 is the a0 set that goes with q0. Each row lists
     * its choices in suffix order 0 through 7, so the inner index equals the suffix: row 1, index
     * 7 is a1_7. The outer list has 54 rows, matching the question list. Adding a question means
     * adding both a picture and a row at the same position.
     */
    private val answerImages = listOf(
        listOf(R.drawable.a3_0, R.drawable.a3_1, R.drawable.a3_2, R.drawable.a3_3, R.drawable.a3_4, R.drawable.a3_5, R.drawable.a3_6, R.drawable.a3_7),
        listOf(R.drawable.a1_0, R.drawable.a1_1, R.drawable.a1_2, R.drawable.a1_3, R.drawable.a1_4, R.drawable.a1_5, R.drawable.a1_6, R.drawable.a1_7),
        listOf(R.drawable.a7_0, R.drawable.a7_1, R.drawable.a7_2, R.drawable.a7_3, R.drawable.a7_4, R.drawable.a7_5, R.drawable.a7_6, R.drawable.a7_7),
        listOf(R.drawable.a9_0, R.drawable.a9_1, R.drawable.a9_2, R.drawable.a9_3, R.drawable.a9_4, R.drawable.a9_5, R.drawable.a9_6, R.drawable.a9_7),
        listOf(R.drawable.a8_0, R.drawable.a8_1, R.drawable.a8_2, R.drawable.a8_3, R.drawable.a8_4, R.drawable.a8_5, R.drawable.a8_6, R.drawable.a8_7),
        listOf(R.drawable.a0_0, R.drawable.a0_1, R.drawable.a0_2, R.drawable.a0_3, R.drawable.a0_4, R.drawable.a0_5, R.drawable.a0_6, R.drawable.a0_7),
        listOf(R.drawable.a12_0, R.drawable.a12_1, R.drawable.a12_2, R.drawable.a12_3, R.drawable.a12_4, R.drawable.a12_5, R.drawable.a12_6, R.drawable.a12_7),
        listOf(R.drawable.a14_0, R.drawable.a14_1, R.drawable.a14_2, R.drawable.a14_3, R.drawable.a14_4, R.drawable.a14_5, R.drawable.a14_6, R.drawable.a14_7),
        listOf(R.drawable.a17_0, R.drawable.a17_1, R.drawable.a17_2, R.drawable.a17_3, R.drawable.a17_4, R.drawable.a17_5, R.drawable.a17_6, R.drawable.a17_7),
        listOf(R.drawable.a16_0, R.drawable.a16_1, R.drawable.a16_2, R.drawable.a16_3, R.drawable.a16_4, R.drawable.a16_5, R.drawable.a16_6, R.drawable.a16_7),
        listOf(R.drawable.a15_0, R.drawable.a15_1, R.drawable.a15_2, R.drawable.a15_3, R.drawable.a15_4, R.drawable.a15_5, R.drawable.a15_6, R.drawable.a15_7),
        listOf(R.drawable.a13_0, R.drawable.a13_1, R.drawable.a13_2, R.drawable.a13_3, R.drawable.a13_4, R.drawable.a13_5, R.drawable.a13_6, R.drawable.a13_7),
        listOf(R.drawable.a22_0, R.drawable.a22_1, R.drawable.a22_2, R.drawable.a22_3, R.drawable.a22_4, R.drawable.a22_5, R.drawable.a22_6, R.drawable.a22_7),
        listOf(R.drawable.a23_0, R.drawable.a23_1, R.drawable.a23_2, R.drawable.a23_3, R.drawable.a23_4, R.drawable.a23_5, R.drawable.a23_6, R.drawable.a23_7),
        listOf(R.drawable.a20_0, R.drawable.a20_1, R.drawable.a20_2, R.drawable.a20_3, R.drawable.a20_4, R.drawable.a20_5, R.drawable.a20_6, R.drawable.a20_7),
        listOf(R.drawable.a21_0, R.drawable.a21_1, R.drawable.a21_2, R.drawable.a21_3, R.drawable.a21_4, R.drawable.a21_5, R.drawable.a21_6, R.drawable.a21_7),
        listOf(R.drawable.a19_0, R.drawable.a19_1, R.drawable.a19_2, R.drawable.a19_3, R.drawable.a19_4, R.drawable.a19_5, R.drawable.a19_6, R.drawable.a19_7),
        listOf(R.drawable.a18_0, R.drawable.a18_1, R.drawable.a18_2, R.drawable.a18_3, R.drawable.a18_4, R.drawable.a18_5, R.drawable.a18_6, R.drawable.a18_7),
        listOf(R.drawable.a24_0, R.drawable.a24_1, R.drawable.a24_2, R.drawable.a24_3, R.drawable.a24_4, R.drawable.a24_5, R.drawable.a24_6, R.drawable.a24_7),
        listOf(R.drawable.a25_0, R.drawable.a25_1, R.drawable.a25_2, R.drawable.a25_3, R.drawable.a25_4, R.drawable.a25_5, R.drawable.a25_6, R.drawable.a25_7),
        listOf(R.drawable.a26_0, R.drawable.a26_1, R.drawable.a26_2, R.drawable.a26_3, R.drawable.a26_4, R.drawable.a26_5, R.drawable.a26_6, R.drawable.a26_7),
        listOf(R.drawable.a27_0, R.drawable.a27_1, R.drawable.a27_2, R.drawable.a27_3, R.drawable.a27_4, R.drawable.a27_5, R.drawable.a27_6, R.drawable.a27_7),
        listOf(R.drawable.a29_0, R.drawable.a29_1, R.drawable.a29_2, R.drawable.a29_3, R.drawable.a29_4, R.drawable.a29_5, R.drawable.a29_6, R.drawable.a29_7),
        listOf(R.drawable.a28_0, R.drawable.a28_1, R.drawable.a28_2, R.drawable.a28_3, R.drawable.a28_4, R.drawable.a28_5, R.drawable.a28_6, R.drawable.a28_7),
        listOf(R.drawable.a33_0, R.drawable.a33_1, R.drawable.a33_2, R.drawable.a33_3, R.drawable.a33_4, R.drawable.a33_5, R.drawable.a33_6, R.drawable.a33_7),
        listOf(R.drawable.a30_0, R.drawable.a30_1, R.drawable.a30_2, R.drawable.a30_3, R.drawable.a30_4, R.drawable.a30_5, R.drawable.a30_6, R.drawable.a30_7),
        listOf(R.drawable.a32_0, R.drawable.a32_1, R.drawable.a32_2, R.drawable.a32_3, R.drawable.a32_4, R.drawable.a32_5, R.drawable.a32_6, R.drawable.a32_7),
        listOf(R.drawable.a35_0, R.drawable.a35_1, R.drawable.a35_2, R.drawable.a35_3, R.drawable.a35_4, R.drawable.a35_5, R.drawable.a35_6, R.drawable.a35_7),
        listOf(R.drawable.a31_0, R.drawable.a31_1, R.drawable.a31_2, R.drawable.a31_3, R.drawable.a31_4, R.drawable.a31_5, R.drawable.a31_6, R.drawable.a31_7),
        listOf(R.drawable.a34_0, R.drawable.a34_1, R.drawable.a34_2, R.drawable.a34_3, R.drawable.a34_4, R.drawable.a34_5, R.drawable.a34_6, R.drawable.a34_7),
        listOf(R.drawable.a36_0, R.drawable.a36_1, R.drawable.a36_2, R.drawable.a36_3, R.drawable.a36_4, R.drawable.a36_5, R.drawable.a36_6, R.drawable.a36_7),
        listOf(R.drawable.a40_0, R.drawable.a40_1, R.drawable.a40_2, R.drawable.a40_3, R.drawable.a40_4, R.drawable.a40_5, R.drawable.a40_6, R.drawable.a40_7),
        listOf(R.drawable.a37_0, R.drawable.a37_1, R.drawable.a37_2, R.drawable.a37_3, R.drawable.a37_4, R.drawable.a37_5, R.drawable.a37_6, R.drawable.a37_7),
        listOf(R.drawable.a38_0, R.drawable.a38_1, R.drawable.a38_2, R.drawable.a38_3, R.drawable.a38_4, R.drawable.a38_5, R.drawable.a38_6, R.drawable.a38_7),
        listOf(R.drawable.a41_0, R.drawable.a41_1, R.drawable.a41_2, R.drawable.a41_3, R.drawable.a41_4, R.drawable.a41_5, R.drawable.a41_6, R.drawable.a41_7),
        listOf(R.drawable.a47_0, R.drawable.a47_1, R.drawable.a47_2, R.drawable.a47_3, R.drawable.a47_4, R.drawable.a47_5, R.drawable.a47_6, R.drawable.a47_7),
        listOf(R.drawable.a46_0, R.drawable.a46_1, R.drawable.a46_2, R.drawable.a46_3, R.drawable.a46_4, R.drawable.a46_5, R.drawable.a46_6, R.drawable.a46_7),
        listOf(R.drawable.a44_0, R.drawable.a44_1, R.drawable.a44_2, R.drawable.a44_3, R.drawable.a44_4, R.drawable.a44_5, R.drawable.a44_6, R.drawable.a44_7),
        listOf(R.drawable.a45_0, R.drawable.a45_1, R.drawable.a45_2, R.drawable.a45_3, R.drawable.a45_4, R.drawable.a45_5, R.drawable.a45_6, R.drawable.a45_7),
        listOf(R.drawable.a43_0, R.drawable.a43_1, R.drawable.a43_2, R.drawable.a43_3, R.drawable.a43_4, R.drawable.a43_5, R.drawable.a43_6, R.drawable.a43_7),
        listOf(R.drawable.a42_0, R.drawable.a42_1, R.drawable.a42_2, R.drawable.a42_3, R.drawable.a42_4, R.drawable.a42_5, R.drawable.a42_6, R.drawable.a42_7),
        listOf(R.drawable.a39_0, R.drawable.a39_1, R.drawable.a39_2, R.drawable.a39_3, R.drawable.a39_4, R.drawable.a39_5, R.drawable.a39_6, R.drawable.a39_7),
        listOf(R.drawable.a53_0, R.drawable.a53_1, R.drawable.a53_2, R.drawable.a53_3, R.drawable.a53_4, R.drawable.a53_5, R.drawable.a53_6, R.drawable.a53_7),
        listOf(R.drawable.a52_0, R.drawable.a52_1, R.drawable.a52_2, R.drawable.a52_3, R.drawable.a52_4, R.drawable.a52_5, R.drawable.a52_6, R.drawable.a52_7),
        listOf(R.drawable.a50_0, R.drawable.a50_1, R.drawable.a50_2, R.drawable.a50_3, R.drawable.a50_4, R.drawable.a50_5, R.drawable.a50_6, R.drawable.a50_7),
        listOf(R.drawable.a51_0, R.drawable.a51_1, R.drawable.a51_2, R.drawable.a51_3, R.drawable.a51_4, R.drawable.a51_5, R.drawable.a51_6, R.drawable.a51_7),
        listOf(R.drawable.a49_0, R.drawable.a49_1, R.drawable.a49_2, R.drawable.a49_3, R.drawable.a49_4, R.drawable.a49_5, R.drawable.a49_6, R.drawable.a49_7),
        listOf(R.drawable.a48_0, R.drawable.a48_1, R.drawable.a48_2, R.drawable.a48_3, R.drawable.a48_4, R.drawable.a48_5, R.drawable.a48_6, R.drawable.a48_7),
        listOf(R.drawable.a54_0, R.drawable.a54_1, R.drawable.a54_2, R.drawable.a54_3, R.drawable.a54_4, R.drawable.a54_5, R.drawable.a54_6, R.drawable.a54_7),
        listOf(R.drawable.a55_0, R.drawable.a55_1, R.drawable.a55_2, R.drawable.a55_3, R.drawable.a55_4, R.drawable.a55_5, R.drawable.a55_6, R.drawable.a55_7),
        listOf(R.drawable.a56_0, R.drawable.a56_1, R.drawable.a56_2, R.drawable.a56_3, R.drawable.a56_4, R.drawable.a56_5, R.drawable.a56_6, R.drawable.a56_7),
        listOf(R.drawable.a57_0, R.drawable.a57_1, R.drawable.a57_2, R.drawable.a57_3, R.drawable.a57_4, R.drawable.a57_5, R.drawable.a57_6, R.drawable.a57_7),
        listOf(R.drawable.a58_0, R.drawable.a58_1, R.drawable.a58_2, R.drawable.a58_3, R.drawable.a58_4, R.drawable.a58_5, R.drawable.a58_6, R.drawable.a58_7),
        listOf(R.drawable.a59_0, R.drawable.a59_1, R.drawable.a59_2, R.drawable.a59_3, R.drawable.a59_4, R.drawable.a59_5, R.drawable.a59_6, R.drawable.a59_7)
    )
        /**
         * Returns the drawable id of one answer choice in two steps: it first picks the row for
         * the quiz position, then the choice within that row. For example, getAnswerImage(2, 4)
         * selects the a7 row and returns R.drawable.a7_4.
         */
        fun getAnswerImage(questionNumber: Int, answerIdx: Int): Int {
            // There is no bounds check. A questionNumber outside 0 to 53 or an answerIdx outside 0
            // to 7, negatives included, makes the list access throw IndexOutOfBoundsException
            // instead of returning a fallback id.
            return answerImages[questionNumber][answerIdx]
        }

        /**
         * Returns the drawable id of the question picture at a zero-based quiz position. The index
         * is the position, not the number in the resource name, so getQuestionImage(0) yields
         * R.drawable.q3 and getQuestionImage(5) yields R.drawable.q0.
         */
        fun getQuestionImage(questionNumber: Int): Int {
            // Uses the same position space as getAnswerImage, so passing one index to both returns
            // a matching question picture and answer set. An index below 0, or of 54 or more,
            // throws IndexOutOfBoundsException.
            return questionImages[questionNumber]
        }
}
