/*
 * Full-screen dialog that lets the user pick an app language from a fixed list of text views. It
 * reports the result through the host's OnLanguageDialogListener. A click on a view records its
 * code in selectedLang and highlights only that view. Any toolbar menu item delivers the code, or
 * an empty string when nothing was picked, and then closes. Any other close delivers an empty
 * string from onDismiss. Nulling the listener before dismissing ensures each close reports once.
 */
package cz.ixvofen.iqtest

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import analytics.DpConverter
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

class LanguageDialogFragment : DialogFragment() {

    /**
     * An empty langCode means no language was chosen.
     */
    interface OnLanguageDialogListener {
        fun onLanguageSelected(langCode: String)
    }

    /**
     * Set in onAttach from the host context. It is cleared after a menu-item result so that
     * onDismiss does not report a second time.
     */
    private var listener: OnLanguageDialogListener? = null
    /**
     * Null until a language view is clicked; holds the code bound to the last clicked view.
     */
    private var selectedLang: String? = null
    private var toolbar: Toolbar? = null
    /**
     * Every registered language view, kept so that clearSelection can reset all highlights before
     * one view is marked.
     */
    private val langViews = ArrayList<TextView>()

    companion object {

        // Shows the dialog at once by committing a transaction under the tag language_dialog.
        // Callers get an already-shown fragment and need not call show themselves.
        fun newInstance(fragmentManager: FragmentManager): LanguageDialogFragment {
            val fragment = LanguageDialogFragment()
            fragment.show(fragmentManager.beginTransaction(), "language_dialog")
            return fragment
        }
    }

    private fun clearSelection() {
        for (tv in langViews) {
            tv.background = null
        }
    }

    /**
     * Missing views (null from findViewById) are skipped, so a layout without some language entry
     * still works. After the border background is set, 12 dp of vertical padding is applied again
     * so the chosen row keeps its spacing.
     */
    private fun addLanguageView(view: TextView?, lang: String) {
        if (view != null) {
            langViews.add(view)
            view.setOnClickListener {
                selectedLang = lang
                clearSelection()
                view.setBackgroundResource(R.drawable.button_border_white_normal)
                val dp12 = DpConverter.toPx(view.context, 12)
                view.setPadding(0, dp12, 0, dp12)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.dialog_language, container, false)

        toolbar = view.findViewById(R.id.langToolbar)
        // onCreateView can run again for a new view. Clearing drops views from an earlier
        // inflation, so they no longer receive highlight resets.
        langViews.clear()
        
        addLanguageView(view.findViewById(R.id.lang_ar), "ar")
        addLanguageView(view.findViewById(R.id.lang_bg), "bg")
        addLanguageView(view.findViewById(R.id.lang_cs), "cs")
        addLanguageView(view.findViewById(R.id.lang_da), "da")
        addLanguageView(view.findViewById(R.id.lang_de), "de")
        addLanguageView(view.findViewById(R.id.lang_el_GR), "el")
        addLanguageView(view.findViewById(R.id.lang_en), "en")
        addLanguageView(view.findViewById(R.id.lang_es), "es")
        addLanguageView(view.findViewById(R.id.lang_et), "et")
        addLanguageView(view.findViewById(R.id.lang_fa), "fa")
        addLanguageView(view.findViewById(R.id.lang_fi), "fi")
        addLanguageView(view.findViewById(R.id.lang_fr), "fr")
        addLanguageView(view.findViewById(R.id.lang_he), "he")
        addLanguageView(view.findViewById(R.id.lang_hi), "hi")
        addLanguageView(view.findViewById(R.id.lang_hr), "hr")
        addLanguageView(view.findViewById(R.id.lang_hu), "hu")
        addLanguageView(view.findViewById(R.id.lang_in), "in")
        addLanguageView(view.findViewById(R.id.lang_it), "it")
        addLanguageView(view.findViewById(R.id.lang_ja), "ja")
        addLanguageView(view.findViewById(R.id.lang_ko), "ko")
        addLanguageView(view.findViewById(R.id.lang_ku), "ku")
        addLanguageView(view.findViewById(R.id.lang_lt), "lt")
        addLanguageView(view.findViewById(R.id.lang_lv), "lv")
        addLanguageView(view.findViewById(R.id.lang_nl), "nl")
        addLanguageView(view.findViewById(R.id.lang_no), "no")
        addLanguageView(view.findViewById(R.id.lang_pl), "pl")
        addLanguageView(view.findViewById(R.id.lang_pt), "pt")
        addLanguageView(view.findViewById(R.id.lang_ro), "ro")
        addLanguageView(view.findViewById(R.id.lang_ru), "ru")
        addLanguageView(view.findViewById(R.id.lang_sk), "sk")
        addLanguageView(view.findViewById(R.id.lang_sl), "sl")
        // The two Serbian entries use different codes: sr_LATN for the Latin view and plain sr for
        // the Cyrillic one.
        addLanguageView(view.findViewById(R.id.lang_srLatn), "sr_LATN")
        addLanguageView(view.findViewById(R.id.lang_srCyrl), "sr")
        addLanguageView(view.findViewById(R.id.lang_sv), "sv")
        addLanguageView(view.findViewById(R.id.lang_th), "th")
        addLanguageView(view.findViewById(R.id.lang_tr), "tr")
        addLanguageView(view.findViewById(R.id.lang_uk), "uk")
        addLanguageView(view.findViewById(R.id.lang_vi), "vi")
        addLanguageView(view.findViewById(R.id.lang_zh_CN), "zh_CN")
        addLanguageView(view.findViewById(R.id.lang_zh_TW), "zh_TW")

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar?.setNavigationOnClickListener { dismiss() }
        toolbar?.inflateMenu(R.menu.language_dialog)
        // Any menu item runs the close path below, but only action_save delivers a result. With no
        // selection, save sends an empty string, the same as skipping.
        toolbar?.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_save) {
                val lang = selectedLang
                if (lang != null) {
                    listener?.onLanguageSelected(lang)
                } else {
                    listener?.onLanguageSelected("")
                }
            }
            // Nulling here makes onDismiss, triggered by dismiss(), find no listener, so the host
            // gets one callback, not two.
            listener = null
            dismiss()
            true
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
    }

    /**
     * Reached when the user closes without using the menu, such as via the navigation icon. The
     * host then hears an empty code, meaning skipped.
     */
    override fun onDismiss(dialog: DialogInterface) {
        listener?.onLanguageSelected("")
        super.onDismiss(dialog)
    }

    /**
     * The host context is cast to the listener interface, so only a host implementing it can
     * attach the dialog.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as OnLanguageDialogListener?
            ?: throw RuntimeException("$context must implement OnLanguageDialogListener")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.AppTheme_FullScreenDialog)
    }
}
