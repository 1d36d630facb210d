/*
 * Checks pieces of the library modules without any screen: answer sheets and IQ scoring by age
 * band, the product rotator and the ad catalog. It also covers AdData equality, dp-to-pixel
 * conversion and the two DataStore corruption handlers. The catalog test switches the global ad
 * store and restores it before returning, because other tests rely on Google Play being the store.
 */
package cz.ixvofen.iqtest

import ads.AdData
import ads.AdType
import ads.Layout
import ads.ProductRotator
import ads.Store
import ads.ads
import ads.findAd
import ads.productNames
import analytics.DpConverter
import androidx.datastore.core.CorruptionException
import androidx.datastore.core.CorruptionHandler
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.Serializer
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import answers.AgeRange
import answers.AnswerSheet
import answers.IqEvaluation
import answers.IqLevel
import core.AdSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import storage.corruption.ProducingCorruptionHandler
import storage.corruption.RethrowingCorruptionHandler
import java.io.File
import java.io.InputStream
import java.io.OutputStream

class LibraryPartsTest : AppTest() {

    @Test
    fun answerSheetParsesCountsAndFindsTheFirstUnanswered() {
        val sheet = AnswerSheet(54)
        // Tokens that are not numbers become -1 (unanswered), and positions past the list stay -1:
        // "[3, -1, x, 0]" gives 3, -1, -1, 0, -1.
        sheet.parseAnswers("[3, -1, x, 0]")
        assertEquals(listOf(3, -1, -1, 0, -1), (0..4).map { sheet.getAnswer(it) })
        // Index 1 holds -1, so it is the first unanswered one even though later indexes hold
        // answers.
        assertEquals(1, sheet.firstUnanswered())
        // toString writes all 54 positions, whatever was parsed.
        assertEquals(54, sheet.toString().split(",").size)

        // Position 2 is answer 2 (question 1), position 3 is answer 6 (question 2).
        sheet.parseAnswers("2,3,0,,")
        // Empty tokens count as unanswered, and only the two answers matching the key count as
        // correct.
        assertEquals(2, sheet.countCorrect())
        assertEquals(2, sheet.getPairedAnswer(0))

        sheet.parseAnswers(List(54) { "1" }.joinToString(","))
        // With all 54 answered, the result is 53, the last index, rather than a value past the
        // end.
        assertEquals(53, sheet.firstUnanswered())
        sheet.parseAnswers("")
        // An empty string parses to a sheet with every position unanswered.
        assertTrue(sheet.isEmpty())
    }

    @Test
    fun answerSheetRejectsQuestionsOutOfBounds() {
        val sheet = AnswerSheet(54)
        sheet.setAnswer(53, 7)
        for (question in listOf(-1, 54)) {
            // Only 0..53 are accepted. -1 and 54 throw, and the answer at 53 is still 7
            // afterwards, so a rejected write does not land in another position.
            assertTrue(runCatching { sheet.setAnswer(question, 1) }.exceptionOrNull() is IndexOutOfBoundsException)
        }
        assertEquals(7, sheet.getAnswer(53))
    }

    @Test
    fun iqIsInterpolatedWithinBandsWhoseSharedEdgeGoesUp() {
        // Age 8: bands 54-44-41-35-28-22-17-14-0 onto IQ 160-125-119-110-100-90-81-75-0.
        assertEquals(160, IqEvaluation.getIQ(54, AgeRange.AGE8))
        // 49 lies in the 44-54 band: 125 + (49 - 44) * (160 - 125) / (54 - 44) = 142.5, truncated
        // to 142.
        assertEquals(142, IqEvaluation.getIQ(49, AgeRange.AGE8))
        assertEquals(125, IqEvaluation.getIQ(44, AgeRange.AGE8))
        // The shared edge 44 belongs to the upper band and gives 125, while 43 falls in the 41-44
        // band: 119 + (43 - 41) * 6 / 3 = 123.
        assertEquals(123, IqEvaluation.getIQ(43, AgeRange.AGE8))
        // The lowest band starts from zero: 75 * 10 / 22 at 20 - 24.
        assertEquals(34, IqEvaluation.getIQ(10, AgeRange.AGE20TO24))
        // Counts above 54 or below zero, and an unknown age, score 0 rather than being clamped.
        assertEquals(0, IqEvaluation.getIQ(55, AgeRange.AGE20TO24))
        assertEquals(0, IqEvaluation.getIQ(-1, AgeRange.AGE20TO24))
        assertEquals(0, IqEvaluation.getIQ(40, AgeRange.UNKNOWN))
    }

    @Test
    fun levelsFoldTheEightBands() {
        // The eight counts fall in the eight bands of 20 - 24, and neighbouring bands share a
        // level except the top and bottom ones, giving five levels.
        val levels = listOf(50, 45, 42, 38, 33, 27, 23, 10).map { IqEvaluation.getIQLevel(it, AgeRange.AGE20TO24) }
        assertEquals(listOf(IqLevel.P95TO100, IqLevel.P75TO95, IqLevel.P75TO95, IqLevel.P25TO75, IqLevel.P25TO75,
            IqLevel.P10TO25, IqLevel.P10TO25, IqLevel.P0TO10), levels)
        // Unlike getIQ, a count above the top band is clamped to the top level.
        assertEquals(IqLevel.P95TO100, IqEvaluation.getIQLevel(60, AgeRange.AGE20TO24))
        assertEquals(IqLevel.UNKNOWN, IqEvaluation.getIQLevel(40, AgeRange.UNKNOWN))
    }

    @Test
    fun productRotatorShowsEveryProductOnceARound() {
        val products = hashSetOf("a", "b", "c", "d")
        val rotator = ProductRotator(products)
        // Five rounds of four draws, each round holding all four products, so no product repeats
        // inside a round, including the rounds after the first.
        repeat(5) { assertEquals(products, List(4) { rotator.next() }.toSet()) }
    }

    @Test
    fun catalogIsSearchedByStoreAndType() {
        assertEquals(setOf("xmasbell", "iqtest", "babycaretracker", "personalitytest"), ads.productNames())
        assertEquals("market://details?id=com.example.appthree", ads.findAd("babycaretracker", AdType.BannerSmall)?.marketUrl)
        // Lookups by a known product for a type it lacks, or by an unknown product, both give
        // null.
        assertNull(ads.findAd("babycaretracker", AdType.BannerBig))
        assertNull(ads.findAd("unknown", AdType.BannerSmall))
        // AdSource is process-wide, so the finally block puts back Google Play, the store App sets
        // at start-up.
        AdSource.useStore(Store.HUAWEI_APP_GALLERY)
        try {
            val huawei = ads.findAd("babycaretracker", AdType.FullScreen)!!
            assertEquals(Store.HUAWEI_APP_GALLERY, huawei.flavor)
            // The entry found for the other store has no market URL.
            assertNull(huawei.marketUrl)
        } finally {
            AdSource.useStore(Store.GOOGLE_PLAY)
        }
    }

    @Test
    fun adDataComparesEveryField() {
        fun data(store: Store = Store.GOOGLE_PLAY, title: Int? = 1) =
            AdData("p", AdType.BannerSmall, store, Layout.Generic, null, title, 2, 3, 4, 5, 6, "web", "market")
        assertEquals(data(), data())
        assertEquals(data().hashCode(), data().hashCode())
        assertNotEquals(data(), data(store = Store.HUAWEI_APP_GALLERY))
        // A null title and a 0 title hash alike but are not equal, so equals compares the title
        // itself while the hash folds null to 0.
        assertEquals(data(title = null).hashCode(), data(title = 0).hashCode())
        assertNotEquals(data(title = null), data(title = 0))
    }

    @Test
    @Config(qualifiers = "420dpi")
    fun dpConverterTruncatesAndTreatsNoContextAsZero() {
        assertEquals(26, DpConverter.toPx(app, 10))
        // Without a context the converter gives 0 rather than throwing.
        assertEquals(0, DpConverter.toPx(null, 10))
    }

    /**
     * A DataStore of one text; "corrupt" in its file cannot be read.
     */
    private fun readStore(name: String, handler: CorruptionHandler<String>): String {
        // The file is written before the store is created, so the first read meets the corrupt
        // content.
        val file = File(app.filesDir, name).apply { writeText("corrupt") }
        val store = DataStoreFactory.create(
            serializer = object : Serializer<String> {
                override val defaultValue = ""

                override suspend fun readFrom(input: InputStream): String =
                    input.readBytes().decodeToString().also { if (it == "corrupt") throw CorruptionException("unreadable") }

                override suspend fun writeTo(t: String, output: OutputStream) = output.write(t.toByteArray())
            },
            corruptionHandler = ReplaceFileCorruptionHandler { runBlocking { handler.handleCorruption(it) } },
            scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
            produceFile = { file }
        )
        // first() waits for the first value: the file's data, the handler's replacement, or the
        // exception from the read.
        return runBlocking { store.data.first() }
    }

    @Test
    fun corruptionHandlersResetOrFailTheRead() {
        assertEquals("fresh", readStore("producing", ProducingCorruptionHandler { "fresh" }))
        // The replacement is written back, so the file itself now holds "fresh".
        assertEquals("fresh", File(app.filesDir, "producing").readText())

        val failure = runCatching { readStore("rethrowing", RethrowingCorruptionHandler()) }.exceptionOrNull()
        // The rethrowing handler lets the read fail with the CorruptionException itself.
        assertTrue(failure is CorruptionException)
    }
}
