/*
 * Handles clicks on two buttons that ResultsRenderer adds to the result view, chosen by mode. Mode
 * 0 greys out the activity's note view and opens a single-choice feedback dialog. Its item choices
 * and cancel button go to MainDialogListener, and its send button passes the renderer's metadata
 * to UploadConfirmListener. Any other mode calls Activity_Main.showResult with the renderer's file
 * name, detections and metadata, an empty label, and flags false then true.
 */
package app.recording;

import android.view.View;

import androidx.core.content.ContextCompat;

import de.belvono.mi.kahst.obratec.Activity_Main;

import androidx.appcompat.app.AlertDialog;

import java.util.TreeMap;

import org.json.JSONObject;
import de.belvono.mi.kahst.obratec.R;

public final class ResultClickListener implements View.OnClickListener {
    public final int mode;
    public final ResultsRenderer results;

    public ResultClickListener(ResultsRenderer results, int mode) {
        this.mode = mode;
        this.results = results;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ResultsRenderer renderer = this.results;
                Activity_Main activity = renderer.activity;
                // The note view is switched to the inactive drawable and colour as soon as it is
                // clicked, before the dialog opens.
                activity.noteView.setBackgroundResource(R.drawable.button_round_inactive);
                activity.noteView.setTextColor(ContextCompat.getColor(activity, R.color.colorInactive));
                JSONObject metadata = renderer.metadata;
                String option1 = activity.getString(R.string.feedback_option_1);
                String option2 = activity.getString(R.string.feedback_option_2);
                String option3 = activity.getString(R.string.feedback_option_3);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                String title = activity.getString(R.string.feedback_choice_title);
                String[] options = new String[] {option1, option2, option3};
                builder.setTitle(title);
                // MainDialogListener is created with 1 for the item choices here and with 2 for
                // the cancel button below.
                MainDialogListener itemsListener = new MainDialogListener(activity, 1);
                // The first option starts selected, so confirming without a choice sends it.
                activity.uploadOption = 0;
                builder.setSingleChoiceItems(options, 0, itemsListener);
                String confirmText = activity.getString(R.string.feedback_send);
                // The send listener receives the same metadata object that ResultsRenderer holds
                // and may already have saved.
                UploadConfirmListener confirmListener = new UploadConfirmListener(activity, metadata);
                builder.setPositiveButton(confirmText, confirmListener);
                String cancelText = activity.getString(R.string.feedback_dialog_cancel);
                MainDialogListener cancelListener = new MainDialogListener(activity, 2);
                builder.setNegativeButton(cancelText, cancelListener);
                builder.show();
                return;
            default:
                // ResultsRenderer attaches mode 1 to its show-top-results button, so that button
                // lands here.
                ResultsRenderer current = this.results;
                TreeMap detections = current.detections;
                Activity_Main.showResult(current.activity, current.fileName, "", detections, current.metadata, false, true);
                return;
        }
    }
}
