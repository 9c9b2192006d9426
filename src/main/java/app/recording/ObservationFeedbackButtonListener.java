/*
 * Dialog button listener for ObservationClickListener mode 1. It marks the observation icon as
 * rejected or confirmed, using the owner's parent context for the colour. The dialog's which
 * argument is ignored; only the constructor code decides.
 */
package app.recording;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import de.belvono.mi.kahst.obratec.R;

public final class ObservationFeedbackButtonListener implements DialogInterface.OnClickListener {

    public final ObservationClickListener owner;
    public final ImageView imageView;
    public final int which;

    public ObservationFeedbackButtonListener(ObservationClickListener owner, ImageView imageView, int which) {
        this.which = which;
        this.owner = owner;
        this.imageView = imageView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ImageView feedbackImage = this.imageView;
        // Code 0 means rejected. Any other value, not only 1, gives the confirmed icon and colour.
        if (this.which == 0) {
            feedbackImage.setImageResource(R.drawable.ic_fb_reject);
            feedbackImage.setColorFilter(ContextCompat.getColor((Context) this.owner.parent.data, R.color.colorRejected), PorterDuff.Mode.SRC_IN);
            return;
        } else {
            feedbackImage.setImageResource(R.drawable.ic_fb_confirmed);
            feedbackImage.setColorFilter(ContextCompat.getColor((Context) this.owner.parent.data, R.color.colorConfirmed), PorterDuff.Mode.SRC_IN);
            return;
        }
    }
}
