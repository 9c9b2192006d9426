/*
 * Wraps an InputConnection for an EditText so that deleting surrounding text goes through
 * PageTitleStrategy.handleDeleteSurroundingText first. The wrapped connection is called only when
 * that returns false. When it is constructed while EmojiCompat.k is set and b() returns 1, it also
 * writes two entries into the editor's extras: a version number read from the metadata table, and
 * a replaceAll flag of false.
 */
package text.emoji;

import android.os.BaseBundle;
import android.os.Bundle;
import android.text.Editable;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.f_2;

import java.nio.ByteBuffer;

import metadata.EmojiMetadataTable;

import support.FlatTable;

import util.PageTitleStrategy;

public final class EmojiInputConnection extends InputConnectionWrapper {
    public final PageTitleStrategy processor;
    public final EditText editText;

    public EmojiInputConnection(EditText editText, InputConnection ic, EditorInfo editorInfo) {
        // mutable is false, so the target passed here cannot be replaced later.
        super(ic, false);
        PageTitleStrategy processor = new PageTitleStrategy(10);
        this.editText = editText;
        this.processor = processor;
        if (EmojiCompat.k != null) {
            EmojiCompat emojiCompat = EmojiCompat.a();
            if (emojiCompat.b() == 1) {
                // Without an EditorInfo there is no bundle to write to, so construction ends with
                // only the wrapper set up.
                if (editorInfo == null) {
                    return;
                }
                // extras may be null, so a new Bundle is attached before any keys are written.
                if (editorInfo.extras == null) {
                    editorInfo.extras = new Bundle();
                }
                f_2 internal = emojiCompat.e;
                BaseBundle extras = editorInfo.extras;
                // Read the metadata version from the loaded emoji font table
                FlatTable metadataTable = (EmojiMetadataTable) internal.c.f;
                // An offset of 0 makes the stored version 0. Otherwise the int is read at the
                // offset plus the table's position in its ByteBuffer.
                int offset = metadataTable.offset(4);
                extras.putInt("android.support.text.emoji.emojiCompat_metadataVersion",
                        offset != 0 ? ((ByteBuffer) metadataTable.buffer).getInt(offset + metadataTable.position) : 0);
                BaseBundle extras1 = editorInfo.extras;
                extras1.putBoolean("android.support.text.emoji.emojiCompat_replaceAll", false);
            }
        }
    }

    @Override
    public final boolean deleteSurroundingText(int beforeLength, int afterLength) {
        // The helper gets false here and true in the code-point variant below. Because of the
        // short-circuit ||, the wrapped connection is not called once the helper reports the
        // delete handled.
        return PageTitleStrategy.handleDeleteSurroundingText(this, this.editText.getEditableText(), beforeLength, afterLength, false) || super.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public final boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        return PageTitleStrategy.handleDeleteSurroundingText(this, this.editText.getEditableText(), beforeLength, afterLength, true) || super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
    }
}
