/*
 * Gives typed access to the six linear-layout entries of a menu drawer and its version label,
 * bound from an existing frame-layout tree. bind resolves each required view in a fixed order and
 * throws on the first one that is absent, so any returned binding has every field non-null. The
 * private constructor only stores them.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.ixvofen.iqtest.R;

public final class MenuDrawerBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final LinearLayout menuAboutTest;

    public final LinearLayout menuLanguage;

    public final LinearLayout menuMoreApps;

    public final LinearLayout menuRate;

    public final LinearLayout menuSettings;

    public final LinearLayout menuShare;

    public final TextView version;

    private MenuDrawerBinding(
            FrameLayout rootView,
            LinearLayout menuAboutTest,
            LinearLayout menuLanguage,
            LinearLayout menuMoreApps,
            LinearLayout menuRate,
            LinearLayout menuSettings,
            LinearLayout menuShare,
            TextView version
    ) {
        this.rootView = rootView;
        this.menuAboutTest = menuAboutTest;
        this.menuLanguage = menuLanguage;
        this.menuMoreApps = menuMoreApps;
        this.menuRate = menuRate;
        this.menuSettings = menuSettings;
        this.menuShare = menuShare;
        this.version = version;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Resource ids mix naming styles, such as menu_about_test and menuRate, while the fields are
     * all camelCase. The R.id constants must match the layout exactly, so renaming a field alone
     * does not change which view is found.
     */
    public static MenuDrawerBinding bind(View rootView) {
        int id = R.id.menu_about_test;
        // Only descendants of rootView are searched. A rootView that is not a ViewGroup makes this
        // return null, and bind fails at this first check.
        LinearLayout menuAboutTest = ViewBindings.findChildViewById(rootView, id);
        if (menuAboutTest == null) {
            return missingId(rootView, id);
        }

        id = R.id.menu_language;
        LinearLayout menuLanguage = ViewBindings.findChildViewById(rootView, id);
        if (menuLanguage == null) {
            return missingId(rootView, id);
        }

        id = R.id.menu_more_apps;
        LinearLayout menuMoreApps = ViewBindings.findChildViewById(rootView, id);
        if (menuMoreApps == null) {
            return missingId(rootView, id);
        }

        id = R.id.menuRate;
        LinearLayout menuRate = ViewBindings.findChildViewById(rootView, id);
        if (menuRate == null) {
            return missingId(rootView, id);
        }

        id = R.id.menu_settings;
        LinearLayout menuSettings = ViewBindings.findChildViewById(rootView, id);
        if (menuSettings == null) {
            return missingId(rootView, id);
        }

        id = R.id.menuShare;
        LinearLayout menuShare = ViewBindings.findChildViewById(rootView, id);
        if (menuShare == null) {
            return missingId(rootView, id);
        }

        id = R.id.version;
        TextView version = ViewBindings.findChildViewById(rootView, id);
        if (version == null) {
            return missingId(rootView, id);
        }

        // The FrameLayout cast runs after all seven lookups succeed, so a wrong root type shows up
        // as a ClassCastException, not as a missing view.
        return new MenuDrawerBinding(
                (FrameLayout) rootView,
                menuAboutTest,
                menuLanguage,
                menuMoreApps,
                menuRate,
                menuSettings,
                menuShare,
                version
        );
    }

    /**
     * Always throws, naming the full resource of the missing id; the return type only lets bind
     * write return missingId(...).
     */
    private static MenuDrawerBinding missingId(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
