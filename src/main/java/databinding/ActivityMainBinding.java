/*
 * Binds the main layout's DrawerLayout root to its two required children, appBar and menuDrawer,
 * each wrapped in its own binding. inflate builds the view without a parent and hands it to bind,
 * which looks each child up by id and stops at the first one missing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ui.binding.MenuDrawerBinding;
import cz.ixvofen.iqtest.R;

/**
 * The main screen's drawer root: the app bar with its home screen, and the drawer menu.
 * drawerLayout and getRoot() return the same object.
 */
public final class ActivityMainBinding implements ViewBinding {
    private final DrawerLayout rootView;

    public final DrawerLayout drawerLayout;

    /**
     * This is the binding class of the same simple name in app.ui.binding, hence the full name.
     */
    public final app.ui.binding.ActivityMainBinding appBar;

    public final MenuDrawerBinding menuDrawer;

    private ActivityMainBinding(
            DrawerLayout rootView,
            app.ui.binding.ActivityMainBinding appBar,
            MenuDrawerBinding menuDrawer
    ) {
        this.rootView = rootView;
        this.drawerLayout = rootView;
        this.appBar = appBar;
        this.menuDrawer = menuDrawer;
    }

    @Override
    public DrawerLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_main, null, false));
    }

    public static ActivityMainBinding bind(View rootView) {
        int id = R.id.appBar;
        View appBar = ViewBindings.findChildViewById(rootView, id);
        if (appBar == null) {
            return missingId(rootView, id);
        }

        id = R.id.menuDrawer;
        View menuDrawer = ViewBindings.findChildViewById(rootView, id);
        if (menuDrawer == null) {
            return missingId(rootView, id);
        }

        // The root is cast here, so a layout whose root is not a DrawerLayout fails with
        // ClassCastException.
        return new ActivityMainBinding(
                (DrawerLayout) rootView,
                app.ui.binding.ActivityMainBinding.bind(appBar),
                MenuDrawerBinding.bind(menuDrawer)
        );
    }

    /**
     * Always throws, naming the missing id by its resource name; the return type only lets bind
     * write return missingId(...).
     */
    private static ActivityMainBinding missingId(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
