/*
 * Gives typed access to the views of the activity_test layout, a linear-layout screen of image
 * views, labels, two buttons and two frame containers. Callers either inflate the layout, which
 * hands the new tree to bind, or pass an existing tree to bind directly. bind resolves each
 * required view in a fixed order and throws on the first one that is absent, so any binding it
 * returns has every field non-null. The private constructor only stores them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.ixvofen.iqtest.R;

public final class ActivityTestBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageView a0;

    public final ImageView a1;

    public final ImageView a2;

    public final ImageView a3;

    public final ImageView a4;

    public final ImageView a5;

    public final ImageView a6;

    public final ImageView a7;

    public final FrameLayout adContainer;

    public final FrameLayout myAdContainer;

    public final Button nextBtn;

    public final Button prevBtn;

    public final ImageView question;

    public final TextView questionNumber;

    public final TextView remainingTime;

    private ActivityTestBinding(
            LinearLayout rootView,
            ImageView a0,
            ImageView a1,
            ImageView a2,
            ImageView a3,
            ImageView a4,
            ImageView a5,
            ImageView a6,
            ImageView a7,
            FrameLayout adContainer,
            FrameLayout myAdContainer,
            Button nextBtn,
            Button prevBtn,
            ImageView question,
            TextView questionNumber,
            TextView remainingTime
    ) {
        this.rootView = rootView;
        this.a0 = a0;
        this.a1 = a1;
        this.a2 = a2;
        this.a3 = a3;
        this.a4 = a4;
        this.a5 = a5;
        this.a6 = a6;
        this.a7 = a7;
        this.adContainer = adContainer;
        this.myAdContainer = myAdContainer;
        this.nextBtn = nextBtn;
        this.prevBtn = prevBtn;
        this.question = question;
        this.questionNumber = questionNumber;
        this.remainingTime = remainingTime;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shortcut for inflating with no parent and no attaching, so the returned root has no parent
     * and no layout params taken from one.
     */
    public static ActivityTestBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityTestBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToRoot is always false here. Passing parent still lets the inflater build layout
        // params for the root from it. Attaching is done by hand below, so bind always receives
        // the inflated root itself rather than the parent that inflate would return when
        // attaching.
        View root = inflater.inflate(R.layout.activity_test, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true; otherwise this call
            // throws.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each step reuses id so that missingId reports exactly the id that failed. The order of
     * lookups only decides which missing view is reported first when several are absent. For
     * example, if both prevBtn and question are missing, the exception names prevBtn's resource.
     */
    public static ActivityTestBinding bind(View rootView) {
        int id = R.id.a0;
        // The search covers descendants of rootView but not rootView itself. If rootView is not a
        // ViewGroup, the search returns null and this first check fails.
        ImageView a0 = ViewBindings.findChildViewById(rootView, id);
        if (a0 == null) {
            return missingId(rootView, id);
        }

        id = R.id.a1;
        ImageView a1 = ViewBindings.findChildViewById(rootView, id);
        if (a1 == null) {
            return missingId(rootView, id);
        }

        id = R.id.a2;
        ImageView a2 = ViewBindings.findChildViewById(rootView, id);
        if (a2 == null) {
            return missingId(rootView, id);
        }

        id = R.id.a3;
        ImageView a3 = ViewBindings.findChildViewById(rootView, id);
        if (a3 == null) {
            return missingId(rootView, id);
        }

        id = R.id.a4;
        ImageView a4 = ViewBindings.findChildViewById(rootView, id);
        if (a4 == null) {
            return missingId(rootView, id);
        }

        id = R.id.a5;
        ImageView a5 = ViewBindings.findChildViewById(rootView, id);
        if (a5 == null) {
            return missingId(rootView, id);
        }

        id = R.id.a6;
        ImageView a6 = ViewBindings.findChildViewById(rootView, id);
        if (a6 == null) {
            return missingId(rootView, id);
        }

        id = R.id.a7;
        ImageView a7 = ViewBindings.findChildViewById(rootView, id);
        if (a7 == null) {
            return missingId(rootView, id);
        }

        id = R.id.adContainer;
        FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
        if (adContainer == null) {
            return missingId(rootView, id);
        }

        id = R.id.myAdContainer;
        FrameLayout myAdContainer = ViewBindings.findChildViewById(rootView, id);
        if (myAdContainer == null) {
            return missingId(rootView, id);
        }

        id = R.id.nextBtn;
        Button nextBtn = ViewBindings.findChildViewById(rootView, id);
        if (nextBtn == null) {
            return missingId(rootView, id);
        }

        id = R.id.prevBtn;
        Button prevBtn = ViewBindings.findChildViewById(rootView, id);
        if (prevBtn == null) {
            return missingId(rootView, id);
        }

        id = R.id.question;
        ImageView question = ViewBindings.findChildViewById(rootView, id);
        if (question == null) {
            return missingId(rootView, id);
        }

        id = R.id.questionNumber;
        TextView questionNumber = ViewBindings.findChildViewById(rootView, id);
        if (questionNumber == null) {
            return missingId(rootView, id);
        }

        id = R.id.remainingTime;
        TextView remainingTime = ViewBindings.findChildViewById(rootView, id);
        if (remainingTime == null) {
            return missingId(rootView, id);
        }

        // The cast runs only after every child has been found, so a root of the wrong type
        // surfaces as a ClassCastException rather than as a missing-view error. The exception is a
        // root that is not a ViewGroup at all, for which the a0 check has already thrown.
        return new ActivityTestBinding(
                (LinearLayout) rootView,
                a0,
                a1,
                a2,
                a3,
                a4,
                a5,
                a6,
                a7,
                adContainer,
                myAdContainer,
                nextBtn,
                prevBtn,
                question,
                questionNumber,
                remainingTime
        );
    }

    /**
     * Turns the numeric id into its full resource name for the message and always throws. The
     * return type exists only to let bind write return missingId(...).
     */
    private static ActivityTestBinding missingId(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
