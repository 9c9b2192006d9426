package app.recording;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import A.TaggedHolder;

import app.DelayedRunnable;

import de.belvono.mi.kahst.obratec.Activity_SpeciesRecordings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import androidx.core.content.ContextCompat;

/**
 * Click listener with two behaviours picked by mode. Mode 0 opens the species recordings screen.
 * Mode 1 finds a public method by name on the view's context by reflection and calls it, the way
 * an android:onClick attribute does.
 */
public final class SpeciesClickListener implements View.OnClickListener {

    public Object target;
    public Object handler;
    public final View view;
    public final String name;
    public final int mode;
    /**
     * Mode 0. target is the holder whose data is cast to Context and Activity on click. handler
     * carries the common name string.
     */
    public SpeciesClickListener(TaggedHolder taggedHolder, ImageView imageView, String name, String commonName) {
        mode = 0;
        target = taggedHolder;
        view = imageView;
        this.name = name;
        handler = commonName;
    }

    /**
     * Mode 1. target and handler start null. The first click fills them, and later clicks reuse
     * them.
     */
    public SpeciesClickListener(View view, String name) {
        mode = 1;
        this.view = view;
        this.name = name;
    }

    @Override
    public void onClick(View v) {
        final String resolvedName = name;
        final View resolvedView = view;
        switch (mode) {
            case 0:
                TaggedHolder outer = (TaggedHolder) target;
                int color = ContextCompat.getColor((Context) outer.data, 2131034163);
                ((ImageView)resolvedView).setColorFilter(color, PorterDuff.Mode.SRC_IN);
                ((ImageView)resolvedView).postDelayed(new DelayedRunnable(11, this), 1500);
                Activity activity = (Activity) outer.data;
                Intent browserIntent = new Intent((Context) outer.data, Activity_SpeciesRecordings.class);
                int index = Activity_SpeciesRecordings.DEFAULT_INDEX;
                // These extra keys must match what Activity_SpeciesRecordings reads, so keep the
                // spelling exactly as it is.
                browserIntent.putExtra("scientfic_name", resolvedName);
                browserIntent.putExtra("common_name", (String) handler);
                activity.startActivity(browserIntent);
                activity.overridePendingTransition(2130771996, 2130771997);
                break;
            default:
                lookup:
                if (handler == null) {
                    Context context = resolvedView.getContext();
                    // Walks from the view's context down the ContextWrapper base chain. Restricted
                    // contexts are skipped, and the first public method(View) found wins.
                    while (context != null) {
                        try {
                            if (!context.isRestricted()) {
                                Method method = context.getClass().getMethod(resolvedName, View.class);
                                if (method != null) {
                                    handler = method;
                                    target = context;
                                    break lookup;
                                }
                            }
                        } catch (NoSuchMethodException e) {
                            // Failed to find method, keep searching up the hierarchy.
                        }
                        if (context instanceof ContextWrapper) {
                            context = ((ContextWrapper) context).getBaseContext();
                        } else {
                            // Can't search up the hierarchy, null out and fail.
                            context = null;
                        }
                    }

                    // The error names the view's class, and its resource entry name when it has an
                    // id.
                    int id = resolvedView.getId();
                    String idText = id == View.NO_ID ? "" : " with id '"
                            + resolvedView.getContext().getResources().getResourceEntryName(id) + "'";
                    throw new IllegalStateException("Could not find method "
                            + resolvedName + "(View) in a parent or ancestor Context for android:onClick "
                            + "attribute defined on view " + resolvedView.getClass() + idText);
                }

                // Exceptions thrown by the target method arrive as InvocationTargetException and
                // are rethrown with the cause kept.
                try {
                    ((Method) handler).invoke((Context) target, v);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(
                            "Could not execute non-public method for android:onClick", e);
                } catch (InvocationTargetException e) {
                    throw new IllegalStateException(
                            "Could not execute method for android:onClick", e);
                }
                break;
        }
    }

}
