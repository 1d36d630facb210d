package app.locale

/**
 * Locale class that can represent preferred locales to the user of the app. For normal use this class
 * should not be created, and instead [LocaleSet] should provide access to the currently preferred
 * locales.
 *
 * Use `LocaleItem("en-US")` to create a new instance representing the [java.util.Locale] parsed from
 * the language tag.
 */
class LocaleItem internal constructor(val platformLocale: PlatformLocale) {

  /** Create a new instance of [LocaleItem] for the specified [languageTag]. */
  constructor(languageTag: String) :
    this(LocaleServices.provider().createPlatformLocale(languageTag))

  val languageTag: String
    get() = platformLocale.languageTag

  companion object

  /**
   * Equality and hashCode use only languageTag. Two items built from different PlatformLocale
   * objects with the same tag are therefore equal and hash alike.
   */
  override fun equals(other: Any?): Boolean {
    if (other === null) return false
    if (other !is LocaleItem) return false
    if (this === other) return true
    return languageTag == other.languageTag
  }

  override fun hashCode(): Int = languageTag.hashCode()

  override fun toString() = languageTag
}
