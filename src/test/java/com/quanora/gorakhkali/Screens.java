/*
 * Static helpers that tests use to read and drive screens. They read a TextView's text by id, wait
 * for a Snackbar and find an attached fragment by type. They also fire the refresh listener and
 * force a RecyclerView through measure and layout so its rows exist as child views.
 */
package com.quanora.gorakhkali;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;

/** Reading what a screen shows. */
public final class Screens {
    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if no view
     * under root has the id.
     */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Waits for the activity's Snackbar and returns its text. */
    public static String snackbar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        AppTest.waitFor(() -> decor.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        return text(decor, com.google.android.material.R.id.snackbar_text);
    }

    /**
     * Returns the first match in the support fragment manager's list, subclasses included.
     */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Runs the pull-to-refresh listener, as a pull does. */
    public static void pull(SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        // The listener sits in a private SwipeRefreshLayout field, so it is read by reflection.
        // setRefreshing(true) runs before the callback so the spinner is showing, as after a real
        // pull.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /**
     * measure(0, 0) passes an unspecified spec, and layout then gives a 480 by 1600 box. Only rows
     * that fit in that box become children reachable through getChildAt.
     */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list;
    }
}
