/*
 * Holds one taker's answers to a 54-question test, keyed by question index, and scores them
 * against a fixed key. Answers are stored in a zero-based option order, and answerForward converts
 * them to the key's numbering before comparing. toString writes -1 for each unanswered slot, in a
 * form parseAnswers reads back.
 */
package answers

import java.util.TreeMap

class AnswerSheet(private val mNumberOfQuestions: Int) {
    private val answers = TreeMap<Int, Int>()

    private val correctAnswers = listOf(2, 6, 2, 3, 1, 5, 2, 1, 3, 1, 2, 7, 5, 6, 5,
                                        3, 7, 6, 8, 2, 3, 8, 4, 7, 6, 5, 7, 2, 1, 1, 3,
                                        8, 4, 3, 6, 6, 5, 1, 2, 4, 5, 7, 5, 1, 8, 2, 6,
                                        7,2, 4, 1, 6, 3, 5)
    /**
     * Converts a stored answer to the key's numbering, e.g. stored 1 becomes 5; answerReverse is
     * its exact inverse.
     */
    private val answerForward = mapOf(0 to 1, 1 to 5, 2 to 2, 3 to 6, 4 to 3, 5 to 7, 6 to 4, 7 to 8)

    private val answerReverse = mapOf(1 to 0, 5 to 1, 2 to 2, 6 to 3, 3 to 4, 7 to 5, 4 to 6, 8 to 7)

    fun getAnswer(questionNumber: Int): Int {
        return answers[questionNumber] ?: -1
    }

    fun getPairedAnswer(questionNumber: Int): Int? {
        return answerReverse[correctAnswers[questionNumber]]
    }

    fun firstUnanswered(): Int {
        // Checks only the first 54 questions; when all are answered it returns the last index, 53.
        for (i in 0 until 54) {
            if (answers[i] == null) return i
            if (answers[i] == -1) return i
        }
        return 53
    }

    fun countCorrect(): Int {
        var count = 0

        for (i in 0 until 54) {
            // A stored -1 becomes -1, and a missing or unmapped answer becomes null, so neither
            // can match a key value.
            val answer = if (answers[i] != null && answers[i] != -1)
                answerForward[answers[i]] else if (answers[i] == -1) -1 else null
            if (answer == correctAnswers[i]) {
                count++
            }
        }
        return count
    }

    fun parseAnswers(answers: String) {
        // Strips brackets and spaces, then splits on commas, so "[1, -1, 3, ]" gives 1, -1, 3 and
        // an empty last item.
        val parsedAnswers = answers.replace("\\[".toRegex(), "").replace("]".toRegex(), "").replace(" ".toRegex(), "").split(",")

        // Remove trailing empty elements
        val trimmed = parsedAnswers.indexOfLast { it.isNotEmpty() }.let {
            if (it >= 0) parsedAnswers.take(it + 1) else emptyList()
        }

        this.answers.clear()
        trimmed.forEachIndexed { index, value ->
            value.toIntOrNull()?.let {
                if (it != -1) {
                    this.answers[index] = it
                }
            }
        }
    }

    fun isEmpty(): Boolean {
        return answers.isEmpty()
    }

    fun setAnswer(questionNumber: Int, answer: Int) {
        if (questionNumber !in 0..<mNumberOfQuestions) {
            throw IndexOutOfBoundsException("Question index $questionNumber out of bound.")
        }
        answers[questionNumber] = answer
    }

    override fun toString(): String {
        var string = ""
        for (i in 0 until mNumberOfQuestions) {
            string += getAnswer(i)
            if (i < mNumberOfQuestions - 1)
                string += ","
        }
        return string
    }
}
