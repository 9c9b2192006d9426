/*
 * Runs EmojiCompat handling on an EditText's text as it changes. onTextChanged hands the inserted
 * range to e() when b() returns 1. When b() returns 0 or 3, it passes one lazily created
 * EmojiInitCallback to f(). reprocessText, given state 1 and an attached EditText, runs e() over
 * the whole Editable and then restores the selection.
 */
package text.emoji;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

public final class EmojiTextWatcher implements TextWatcher {
    public EmojiInitCallback initCallback;
    public final EditText editText;
    public boolean enabled;

    public EmojiTextWatcher(EditText editText) {
        this.editText = editText;
        this.enabled = true;
    }

    // Re-processes the whole text once loading succeeded, keeping the selection
    public static void reprocessText(EditText editText, int loadState) {
           // Any other state, a null EditText or a detached view leaves the text untouched.
           if (loadState == 1 && editText != null && editText.isAttachedToWindow()) {
               Editable text = editText.getEditableText();
               int selectionStart = Selection.getSelectionStart(text);
               int selectionEnd = Selection.getSelectionEnd(text);
               EmojiCompat emojiCompat = EmojiCompat.a();
               int end;
               if (text == null) {
                   end = 0;
               } else {
                   end = text.length();
               }
               emojiCompat.e(text, 0, end);
               // The selection is restored after e(). Both ends are restored when both are valid;
               // otherwise the cursor goes to whichever end is non-negative, and nothing is set
               // when both are negative.
               if (selectionStart < 0 || selectionEnd < 0) {
                   if (selectionStart >= 0) {
                       Selection.setSelection(text, selectionStart);
                   } else if (selectionEnd >= 0) {
                       Selection.setSelection(text, selectionEnd);
                   }
               } else {
                   Selection.setSelection(text, selectionStart, selectionEnd);
               }
           }
       }

    @Override
    public final void afterTextChanged(Editable text) {
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int before, int count) {
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
        EditText editText = this.editText;
        // Layout-editor previews and a disabled watcher skip all work.
        if (!editText.isInEditMode() && this.enabled) {
            // Changes that remove more than they add (before > count) are skipped. So are
            // non-Spannable text and the case where EmojiCompat.k is null.
            if (EmojiCompat.k == null || before > count || !(sequence instanceof Spannable)) {
                return;
            }
            EmojiCompat emojiCompat = EmojiCompat.a();
            int loadState = emojiCompat.b();
            if (loadState != 0) {
                if (loadState == 1) {
                    // Only the changed range is passed; for example, typing 2 characters at index
                    // 5 covers 5 to 7.
                    emojiCompat.e((Spannable) sequence, start, count + start);
                    return;
                } else if (loadState != 3) {
                    return;
                }
            }
            // The callback is created once and reused, so repeated edits register the same object.
            if (this.initCallback == null) {
                this.initCallback = new EmojiInitCallback(editText);
            }
            emojiCompat.f(this.initCallback);
        }
    }
}
