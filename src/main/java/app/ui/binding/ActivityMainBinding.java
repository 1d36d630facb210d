/*
 * Wraps an already inflated coordinator-layout screen, holding its toolbar and the nested
 * home-screen views so callers reach them as typed fields instead of repeated id lookups. Only
 * bind builds an instance: it resolves each required child, hands the included content to
 * HomeScreenBinding, and fails fast through missingId when a child is absent.
 */
package app.ui.binding;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.MaterialToolbar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.ixvofen.iqtest.R;

public final class ActivityMainBinding implements ViewBinding {
    private final CoordinatorLayout rootView;

    public final HomeScreenBinding contentMain;

    public final MaterialToolbar toolbar;

    private ActivityMainBinding(
            CoordinatorLayout rootView,
            HomeScreenBinding contentMain,
            MaterialToolbar toolbar
    ) {
        this.rootView = rootView;
        this.contentMain = contentMain;
        this.toolbar = toolbar;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding bind(View rootView) {
        int id = R.id.contentMain;
        // The lookup searches below rootView but not rootView itself, and yields null when
        // rootView is not a ViewGroup, which also ends in missingId.
        View contentMain = ViewBindings.findChildViewById(rootView, id);
        if (contentMain == null) {
            return missingId(rootView, id);
        }
        // The included layout is bound before the toolbar is looked up
        HomeScreenBinding contentMainBinding = HomeScreenBinding.bind(contentMain);

        id = R.id.toolbar;
        MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) {
            return missingId(rootView, id);
        }

        return new ActivityMainBinding(
                (CoordinatorLayout) rootView,
                contentMainBinding,
                toolbar
        );
    }

    /**
     * Declared to return the binding type only so that bind can write return missingId(...); it
     * always throws.
     */
    private static ActivityMainBinding missingId(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
