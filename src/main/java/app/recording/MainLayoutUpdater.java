/*
 * Applies one UI change to Activity_Main, picked by the which code given at construction. Each run
 * touches views, so it must run on the UI thread. Cases 0 to 2 swap the play icon, case 3 sizes
 * the record and stop controls from the header height, case 4 hides the tab panes and tints their
 * icons and labels, case 5 starts recording, and any other code writes the gain and range settings
 * into two text views.
 */
package app.recording;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.LinearLayout;

import de.belvono.mi.kahst.obratec.Activity_Main;

import androidx.core.content.ContextCompat;
import de.belvono.mi.kahst.obratec.R;

public final class MainLayoutUpdater implements Runnable {


    public final Activity_Main activity;
    public final int which;
    public MainLayoutUpdater(Activity_Main activity, int which) {
        this.which = which;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch(this.which) {
            case 0:
                this.activity.playButtonIcon.setImageResource(R.drawable.ic_pause);
                return;
            case 1:
                this.activity.playButtonIcon.setImageResource(R.drawable.ic_play);
                return;
            case 2:
                // Case 2 sets the same play icon as case 1.
                this.activity.playButtonIcon.setImageResource(R.drawable.ic_play);
                return;
            case 3:
                // Sizes come from the header's current height, so this must run after layout. For
                // a 500 px header: size 200, margin (int)(200/4.125)=48, top padding
                // (int)(52.8)=52. At height 0, every size becomes 0.
                int size = (int)(this.activity.headerLayout.getHeight() * 0.4);
                int margin = (int)(size / 4.125);
                LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(size, size);
                l.setMargins(0, 0, 0, 0);
                this.activity.recordButton.setLayoutParams(l);
                this.activity.recordButton.setPadding(margin, (int)(margin * 1.1), margin, margin);
                // Same 500 px header: the stop icon is 100 px square, with left margin 250 and top
                // margin 150.
                int size2 = (int)(this.activity.headerLayout.getHeight() * 0.2);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size2, size2);
                lp.setMargins((int)(2.5*size2), (int)(1.5*size2), 0, 0);
                this.activity.stopButtonIcon.setLayoutParams(lp);
                return;
            case 4:
                // All three panes are hidden and share one tint, so none is left highlighted.
                int targetColor = ContextCompat.getColor(this.activity, R.color.colorTextPrimary);
                this.activity.recordTabLayout.setVisibility(View.GONE);
                this.activity.recordTabIcon.setColorFilter(targetColor, PorterDuff.Mode.SRC_IN);
                this.activity.recordButtonIcon.setColorFilter(targetColor, PorterDuff.Mode.SRC_IN);
                this.activity.recordTabLabel.setTextColor(targetColor);
                this.activity.playbackLayout.setVisibility(View.GONE);
                this.activity.playbackIcon.setColorFilter(targetColor, PorterDuff.Mode.SRC_IN);
                this.activity.shareIcon.setColorFilter(targetColor, PorterDuff.Mode.SRC_IN);
                this.activity.playbackLabel.setTextColor(targetColor);
                this.activity.resultLayout.setVisibility(View.GONE);
                this.activity.resultIcon.setColorFilter(targetColor, PorterDuff.Mode.SRC_IN);
                this.activity.resultLabel.setTextColor(targetColor);
                return;
            case 5:
                this.activity.startRecording(null);
                return;
            default:
                // If the preferences are missing, this falls back to -10.0 dB and 15 s.
                this.activity.statusView.setText(activity.getString(R.string.amplitude_gain) + ": " + AppUtils.preferences.getFloat("amplitude gain", -10.0F) + " dB");
                this.activity.versionView.setText(activity.getString(R.string.visible_range) + ": " + AppUtils.preferences.getInt("display seconds", 15) + " s");
                return;
        }
    }
}
