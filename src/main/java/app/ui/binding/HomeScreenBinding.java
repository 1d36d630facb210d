/*
 * Gives typed access to the views of the home screen: a frame-layout root holding a scrolling main
 * page, an age-selection page, an instruction page, and their buttons and labels. It has no
 * inflate methods and is built only by bind from an existing tree, including when
 * ActivityMainBinding binds its included content. bind resolves each required view in a fixed
 * order and throws on the first one that is absent, so any returned binding has every field
 * non-null.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.ixvofen.iqtest.R;

public final class HomeScreenBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final Button aboutTestBtn;

    public final ImageButton ageDownBtn;

    public final LinearLayout ageSelectionPage;

    public final TextView ageTxt;

    public final ImageButton ageUpBtn;

    /**
     * Not a separate child: it holds the same object as rootView, so frameLayout and getRoot()
     * return one view.
     */
    public final FrameLayout frameLayout;

    public final Button continueBtn;

    public final Button continueTestBtn;

    public final TextView infoTxt;

    public final LinearLayout instructionPage;

    public final Button lastIQBtn;

    public final ScrollView mainPage;

    public final Button mbtiTestBtn;

    public final TextView selectAgeTxt;

    public final Button startBtn;

    private HomeScreenBinding(
            FrameLayout rootView,
            Button aboutTestBtn,
            ImageButton ageDownBtn,
            LinearLayout ageSelectionPage,
            TextView ageTxt,
            ImageButton ageUpBtn,
            FrameLayout frameLayout,
            Button continueBtn,
            Button continueTestBtn,
            TextView infoTxt,
            LinearLayout instructionPage,
            Button lastIQBtn,
            ScrollView mainPage,
            Button mbtiTestBtn,
            TextView selectAgeTxt,
            Button startBtn
    ) {
        this.rootView = rootView;
        this.aboutTestBtn = aboutTestBtn;
        this.ageDownBtn = ageDownBtn;
        this.ageSelectionPage = ageSelectionPage;
        this.ageTxt = ageTxt;
        this.ageUpBtn = ageUpBtn;
        this.frameLayout = frameLayout;
        this.continueBtn = continueBtn;
        this.continueTestBtn = continueTestBtn;
        this.infoTxt = infoTxt;
        this.instructionPage = instructionPage;
        this.lastIQBtn = lastIQBtn;
        this.mainPage = mainPage;
        this.mbtiTestBtn = mbtiTestBtn;
        this.selectAgeTxt = selectAgeTxt;
        this.startBtn = startBtn;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Lookups only reach descendants of rootView, so the root itself is never found this way;
     * frameLayout below is taken by a cast instead.
     */
    public static HomeScreenBinding bind(View rootView) {
        int id = R.id.aboutTestBtn;
        // If rootView is not a ViewGroup, every lookup returns null, so the failure is reported
        // here as a missing aboutTestBtn before any cast is tried.
        Button aboutTestBtn = ViewBindings.findChildViewById(rootView, id);
        if (aboutTestBtn == null) {
            return missingId(rootView, id);
        }

        id = R.id.ageDownBtn;
        ImageButton ageDownBtn = ViewBindings.findChildViewById(rootView, id);
        if (ageDownBtn == null) {
            return missingId(rootView, id);
        }

        id = R.id.ageSelectionPage;
        LinearLayout ageSelectionPage = ViewBindings.findChildViewById(rootView, id);
        if (ageSelectionPage == null) {
            return missingId(rootView, id);
        }

        id = R.id.ageTxt;
        TextView ageTxt = ViewBindings.findChildViewById(rootView, id);
        if (ageTxt == null) {
            return missingId(rootView, id);
        }

        id = R.id.ageUpBtn;
        ImageButton ageUpBtn = ViewBindings.findChildViewById(rootView, id);
        if (ageUpBtn == null) {
            return missingId(rootView, id);
        }

        // This cast sits between lookups. If the first five views exist but the root is not a
        // FrameLayout, a ClassCastException is thrown before continueBtn and the later views are
        // checked. For example, a LinearLayout root holding every looked-up view fails here, not
        // at the final cast.
        FrameLayout frameLayout = (FrameLayout) rootView;

        // Reusing id for each step keeps missingId reporting the exact id that failed.
        id = R.id.continueBtn;
        Button continueBtn = ViewBindings.findChildViewById(rootView, id);
        if (continueBtn == null) {
            return missingId(rootView, id);
        }

        id = R.id.continueTestBtn;
        Button continueTestBtn = ViewBindings.findChildViewById(rootView, id);
        if (continueTestBtn == null) {
            return missingId(rootView, id);
        }

        id = R.id.infoTxt;
        TextView infoTxt = ViewBindings.findChildViewById(rootView, id);
        if (infoTxt == null) {
            return missingId(rootView, id);
        }

        id = R.id.instructionPage;
        LinearLayout instructionPage = ViewBindings.findChildViewById(rootView, id);
        if (instructionPage == null) {
            return missingId(rootView, id);
        }

        id = R.id.lastIQBtn;
        Button lastIQBtn = ViewBindings.findChildViewById(rootView, id);
        if (lastIQBtn == null) {
            return missingId(rootView, id);
        }

        id = R.id.mainPage;
        ScrollView mainPage = ViewBindings.findChildViewById(rootView, id);
        if (mainPage == null) {
            return missingId(rootView, id);
        }

        id = R.id.mbtiTestBtn;
        Button mbtiTestBtn = ViewBindings.findChildViewById(rootView, id);
        if (mbtiTestBtn == null) {
            return missingId(rootView, id);
        }

        id = R.id.selectAgeTxt;
        TextView selectAgeTxt = ViewBindings.findChildViewById(rootView, id);
        if (selectAgeTxt == null) {
            return missingId(rootView, id);
        }

        id = R.id.startBtn;
        Button startBtn = ViewBindings.findChildViewById(rootView, id);
        if (startBtn == null) {
            return missingId(rootView, id);
        }

        // This repeated cast cannot fail, since the same object has already passed the FrameLayout
        // cast above; rootView and frameLayout are passed as the same view.
        return new HomeScreenBinding(
                (FrameLayout) rootView,
                aboutTestBtn,
                ageDownBtn,
                ageSelectionPage,
                ageTxt,
                ageUpBtn,
                frameLayout,
                continueBtn,
                continueTestBtn,
                infoTxt,
                instructionPage,
                lastIQBtn,
                mainPage,
                mbtiTestBtn,
                selectAgeTxt,
                startBtn
        );
    }

    /**
     * Converts the id to its full resource name for the message and always throws; the binding
     * return type only lets bind write return missingId(...). The name lookup can itself throw
     * Resources.NotFoundException for an id absent from the resources.
     */
    private static HomeScreenBinding missingId(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
