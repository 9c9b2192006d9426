/*
 * Click handler for an observation row. parent.data must be a Context, and an Activity in the
 * default mode. Modes 0 and 1 show a Yes/No/Cancel dialog on the text in data, and the chosen
 * feedback listener tints imageView. The two modes differ only in that listener class and in the
 * code given to DialogClickListener3. The default mode greys the icon, schedules a delayed
 * runnable and opens the detail screen for the Recording in data.
 */
package app.recording;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import app.obratec.ui.TaggedHolder;

import app.DelayedRunnable;

import androidx.appcompat.app.AlertDialog;

import de.belvono.mi.kahst.obratec.Activity_Details;
import de.belvono.mi.kahst.obratec.R;

import androidx.core.content.ContextCompat;

public final class ObservationClickListener implements View.OnClickListener {

    public final int which;
    /**
     * Supplies the context through data and, in the default mode, the activity that starts the new
     * screen.
     */
    public final TaggedHolder parent;
    public final ImageView imageView;
    /**
     * In modes 0 and 1 this is a String question. In the default mode it is a Recording. Any other
     * type throws ClassCastException at the cast.
     */
    public final Object data;

    public ObservationClickListener(TaggedHolder parent, ImageView imageView, Object data, int which) {
        this.which = which;
        this.parent = parent;
        this.imageView = imageView;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        switch (this.which) {
            case 0:
                AlertDialog.Builder builder = new AlertDialog.Builder((Context) this.parent.data);
                String message = (String) this.data + "?";
                builder.setMessage(message);
                builder.setTitle("Is this observation correct?");
                ImageView imageView = this.imageView;
                // Yes passes 1 and No passes 0. The listener shows confirmed for any non-zero code
                // and rejected for 0.
                builder.setPositiveButton("Yes", new ObservationFeedbackListener(this, imageView, 1));
                ObservationFeedbackListener that = new ObservationFeedbackListener(this, imageView, 0);
                builder.setNegativeButton("No", that);
                DialogClickListener3 listener = new DialogClickListener3(1);
                builder.setNeutralButton("Cancel", listener);
                builder.show();
                break;
            case 1:
                AlertDialog.Builder builderTwo = new AlertDialog.Builder((Context) this.parent.data);
                String messageTwo = (String) this.data + "?";
                builderTwo.setMessage(messageTwo);
                builderTwo.setTitle("Is this observation correct?");
                ImageView imageViewTwo = this.imageView;
                builderTwo.setPositiveButton("Yes", new ObservationFeedbackButtonListener(this, imageViewTwo, 1));
                ObservationFeedbackButtonListener thatTwo = new ObservationFeedbackButtonListener(this, imageViewTwo, 0);
                builderTwo.setNegativeButton("No", thatTwo);
                DialogClickListener3 listenerTwo = new DialogClickListener3(2);
                builderTwo.setNeutralButton("Cancel", listenerTwo);
                builderTwo.show();
                break;
            default:
                TaggedHolder outer = this.parent;
                int color = ContextCompat.getColor((Context) outer.data, R.color.colorInactive);
                ImageView imageViewThree = this.imageView;
                imageViewThree.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                // DelayedRunnable with code 13 runs 1500 ms later and receives this listener.
                imageViewThree.postDelayed(new DelayedRunnable(13, this), 1500);
                Activity activity = (Activity) outer.data;
                Intent browserIntent = new Intent((Context) outer.data, Activity_Details.class);
                // Only the Recording's id is sent, so the detail screen has to load everything
                // else by id.
                browserIntent.putExtra("id", ((Recording) this.data).id);
                activity.startActivity(browserIntent);
                activity.overridePendingTransition(R.anim.enter_left_to_right, R.anim.enter_right_to_left);
                break;
        }
    }
}
