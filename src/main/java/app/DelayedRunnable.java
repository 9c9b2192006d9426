package app;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.recording.ObservationClickListener;
import app.recording.SpeciesClickListener;
import app.recording.SpeciesInfoClickListener;

import de.belvono.mi.kahst.obratec.R;

/**
 * One runnable posted with a delay, picked by kind; target is what the caller passed (an
 * Activity_Info for kinds 0 and 1, the click listener for 11 to 13). A kind with no body yet does
 * nothing.
 */
public final class DelayedRunnable implements Runnable {

    public final int kind;
    public final Object target;

    public DelayedRunnable(Activity activity, int kind) {
        this(kind, activity);
    }

    public DelayedRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                // Activity_Info after accept / save: back to the screen that opened it.
                ((Activity) target).finish();
                break;
            case 1:
                // Activity_Info after decline: the app closes, and the privacy page comes back
                // at the next start.
                ((Activity) target).finishAffinity();
                break;
            case 11: {
                // SpeciesClickListener: the icon's tint back to colorAccent.
                ImageView icon = (ImageView) ((SpeciesClickListener) target).view;
                icon.setColorFilter(ContextCompat.getColor(icon.getContext(), R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                break;
            }
            case 12: {
                // SpeciesInfoClickListener: the icon's tint back to colorAccent.
                ImageView icon = ((SpeciesInfoClickListener) target).imageView;
                icon.setColorFilter(ContextCompat.getColor(icon.getContext(), R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                break;
            }
            case 13: {
                // ObservationClickListener: the row icon's tint back to colorPrimary.
                ImageView icon = ((ObservationClickListener) target).imageView;
                icon.setColorFilter(ContextCompat.getColor(icon.getContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                break;
            }
            default:
                break;
        }
    }
}
