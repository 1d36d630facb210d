/*
 * Builds a LocaleSet from the system default LocaleList and caches it under a lock. The set is
 * rebuilt only when getDefault returns a different LocaleList instance than the cached one.
 */
package app.locale

import android.os.LocaleList
import java.util.Locale
import sync.createLock

/** Implementation for Android using the [java.util.Locale] class. */
class AndroidLocaleProvider : LocaleProvider {

  private var cachedLocaleList: LocaleList? = null
  private var cachedLocales: LocaleSet? = null
  private val cacheLock = createLock()

  override fun createPlatformLocale(languageTag: String): PlatformLocale =
    PlatformLocaleImpl(Locale.forLanguageTag(languageTag))

  override fun getLocales(): LocaleSet {
    // Read outside the lock, so the comparison below uses the list seen at call time.
    val platformLocales = LocaleList.getDefault()
    return synchronized(cacheLock) {
      val localeSet = cachedLocales
      // This is an identity check, so an equal but new LocaleList instance still causes a rebuild.
      if (localeSet == null || platformLocales !== cachedLocaleList) {
        val size = platformLocales.size()
        val items = ArrayList<LocaleItem>(size)
        for (i in 0 until size) {
          items.add(LocaleItem(PlatformLocaleImpl(platformLocales[i])))
        }
        LocaleSet(items).also {
          // Both cache fields are set together inside the lock and cannot fall out of step.
          cachedLocaleList = platformLocales
          cachedLocales = it
        }
      } else {
        localeSet
      }
    }
  }

}
