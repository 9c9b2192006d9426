/*
 * Dialog button listener for ObservationClickListener mode 0. It sets the icon and tint the same
 * way as ObservationFeedbackButtonListener does, reading the colour from the owner's parent
 * context. The dialog's index argument is never read.
 */
package app.recording;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import de.belvono.mi.kahst.obratec.R;

public final class ObservationFeedbackListener implements DialogInterface.OnClickListener {

    public final ObservationClickListener owner;
    public final ImageView imageView;
    public final int which;

    public ObservationFeedbackListener(ObservationClickListener owner, ImageView imageView, int which) {
        this.which = which;
        this.owner = owner;
        this.imageView = imageView;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ImageView feedbackImage = this.imageView;
        // Only code 0 rejects. Every other code is treated as a confirmation, with the confirmed
        // icon and colour.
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
