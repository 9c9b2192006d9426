/*
 * Wraps another KeyListener so that the delete and forward-delete keys are first offered to
 * EmojiDeletion.handleDelete. All other calls pass straight to the wrapped listener. When a delete
 * is handled, the meta key state is adjusted and the wrapped listener never sees that key press.
 */
package text.emoji;

import android.text.Editable;
import android.text.method.KeyListener;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyEvent;
import android.view.View;

import support.EmojiDeletion;

import util.PageTitleStrategy;

public final class EmojiKeyListener implements KeyListener {
    public final KeyListener delegate;
    public final PageTitleStrategy processor;

    public EmojiKeyListener(KeyListener keyListener) {
        PageTitleStrategy processor = new PageTitleStrategy(11);
        this.delegate = keyListener;
        this.processor = processor;
    }

    @Override
    public final void clearMetaKeyState(View view, Editable content, int states) {
        this.delegate.clearMetaKeyState(view, content, states);
    }

    @Override
    public final int getInputType() {
        return this.delegate.getInputType();
    }

    @Override
    public final boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
        boolean handled;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DEL:
                // false is passed for backspace and true for forward delete.
                handled = EmojiDeletion.handleDelete(text, event, false);
                break;
            case KeyEvent.KEYCODE_FORWARD_DEL:
                handled = EmojiDeletion.handleDelete(text, event, true);
                break;
            default:
                handled = false;
                break;
        }
        if (handled) {
            // After a handled key, the one-shot meta states are reset the way the framework does
            // after keys it consumes.
            MetaKeyKeyListener.adjustMetaAfterKeypress(text);
        }
        // When handleDelete returns false, and for every other key, the wrapped listener decides.
        return handled || this.delegate.onKeyDown(view, text, keyCode, event);
    }

    @Override
    public final boolean onKeyOther(View view, Editable text, KeyEvent event) {
        return this.delegate.onKeyOther(view, text, event);
    }

    @Override
    public final boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
        return this.delegate.onKeyUp(view, text, keyCode, event);
    }
}
