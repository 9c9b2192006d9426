package app;

import de.belvono.mi.kahst.obratec.Activity_Info;
import de.belvono.mi.kahst.obratec.LabelData;

/**
 * Adds the image credits of the label data to the privacy page. Kind 0 runs on its own thread,
 * because it walks every label; kind 1 appends the result on the UI thread, so the policy text
 * and any disclaimer already shown stay in place.
 */
public final class ContentLoader implements Runnable {
    public final Activity_Info activity;
    public final String text;
    public final int kind;

    public ContentLoader(Activity_Info activity, String text, int kind) {
        this.activity = activity;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                String attributions = LabelData.getImageAttributions();
                // Labels without an author give nothing to add.
                if (attributions.length() > 0) {
                    this.activity.runOnUiThread(new ContentLoader(this.activity, attributions, 1));
                }
                return;
            default:
                this.activity.contentText.append("\n\n" + this.text);
                return;
        }
    }
}
