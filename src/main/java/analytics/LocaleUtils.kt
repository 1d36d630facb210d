package analytics

import android.content.Context
import android.os.Build
import android.os.LocaleList
import androidx.core.os.ConfigurationCompat
import java.util.Locale

object LocaleUtils {

    /**
     * Puts the context's resources in the given language; an empty code changes nothing.
     */
    fun applyLanguage(context: Context, lang: String) {
        if (lang.isEmpty()) return
        // Norwegian needs the country to resolve its resources
        val locale = if (lang == "no") Locale("no", "NO") else Locale(lang)

        val resources = context.resources
        val config = resources.configuration
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocales(LocaleList(locale))
        } else {
            @Suppress("DEPRECATION")
            config.locale = locale
        }
        @Suppress("DEPRECATION")
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    fun getPrimaryLocale(context: Context): Locale =
        ConfigurationCompat.getLocales(context.resources.configuration)[0] ?: Locale.getDefault()
}
