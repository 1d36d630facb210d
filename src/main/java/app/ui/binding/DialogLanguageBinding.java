/*
 * Wraps the LinearLayout inflated from dialog_language. The constructor is private, so inflate is
 * the only way to get one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import cz.ixvofen.iqtest.R;

/**
 * The root of R.layout.dialog_language, which StartActivity shows behind the language dialog.
 */
public final class DialogLanguageBinding implements ViewBinding {
    private final LinearLayout rootView;

    private DialogLanguageBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogLanguageBinding inflate(LayoutInflater inflater) {
        // With no parent, the root comes back unattached, and the cast fails if the layout's root
        // is not a LinearLayout.
        return new DialogLanguageBinding(
                (LinearLayout) inflater.inflate(R.layout.dialog_language, null, false));
    }
}
