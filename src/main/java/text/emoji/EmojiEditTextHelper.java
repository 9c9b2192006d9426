/*
 * Passes emoji filter and transformation handling for a TextView to an EmojiTextViewHelper, but
 * only while the static EmojiCompat.k is non-null. While it is null, filters pass through
 * unchanged, refreshTransformation does nothing, and setEnabled only records the flag.
 */
package text.emoji;

import android.text.InputFilter;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

import helper.EmojiHelper;

public final class EmojiEditTextHelper extends EmojiHelper {
    public final EmojiTextViewHelper helper;

    public EmojiEditTextHelper(TextView textView) {
        this.helper = new EmojiTextViewHelper(textView);
    }

    @Override
    public final InputFilter[] getFilters(InputFilter[] inputFilterArr) {
        return EmojiCompat.k == null ? inputFilterArr : this.helper.getFilters(inputFilterArr);
    }

    @Override
    public final void refreshTransformation(boolean hasFocus) {
        if (EmojiCompat.k != null) {
            this.helper.refreshTransformation(hasFocus);
        }
    }

    @Override
    public final void setEnabled(boolean enabled) {
        if (EmojiCompat.k == null) {
            // The stored flag takes effect on the helper's later getFilters or
            // updateTransformation calls, not now.
            this.helper.enabled = enabled;
        } else {
            this.helper.setEnabled(enabled);
        }
    }
}
