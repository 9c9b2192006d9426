/*
 * Adds or removes emoji handling on one TextView according to an enabled flag. getFilters returns
 * the filter array with this helper's EmojiInputFilter appended when enabled, or with every
 * EmojiInputFilter removed when disabled. updateTransformation wraps the current transformation in
 * an EmojiTransformation, or unwraps it. setEnabled stores the flag and applies both to the view.
 */
package text.emoji;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

import helper.EmojiHelper;

public final class EmojiTextViewHelper extends EmojiHelper {
    public final TextView textView;
    public boolean enabled;
    /**
     * There is one filter instance per helper. getFilters looks for it by identity, so this same
     * instance must be the one added.
     */
    public final EmojiInputFilter emojiFilter;

    public EmojiTextViewHelper(TextView textView) {
        this.textView = textView;
        this.enabled = true;
        this.emojiFilter = new EmojiInputFilter(textView);
    }

    @Override
    public final InputFilter[] getFilters(InputFilter[] inputFilterArr) {
        int index = 0;
        if (!this.enabled) {
            // Strip all emoji filters
            SparseArray sparseArray = new SparseArray(1);
            // The first pass records the index of every EmojiInputFilter, whichever instance it
            // is, so the output can be sized exactly. For example, [A, E, B] with E an emoji
            // filter becomes [A, B].
            for (int i4 = 0; i4 < inputFilterArr.length; i4++) {
                InputFilter inputFilter = inputFilterArr[i4];
                if (inputFilter instanceof EmojiInputFilter) {
                    sparseArray.put(i4, inputFilter);
                }
            }
            // With no emoji filter present, the same array is returned, not a copy.
            if (sparseArray.size() == 0) {
                return inputFilterArr;
            }
            int length = inputFilterArr.length;
            InputFilter[] inputFilterArr2 = new InputFilter[(inputFilterArr.length - sparseArray.size())];
            int length2 = 0;
            while (index < length) {
                if (sparseArray.indexOfKey(index) < 0) {
                    inputFilterArr2[length2] = inputFilterArr[index];
                    length2++;
                }
                index++;
            }
            return inputFilterArr2;
        }
        int length3 = inputFilterArr.length;
        // Identity is checked so the helper's filter is appended at most once. A different
        // EmojiInputFilter instance does not match and stays alongside it.
        for (int i6 = 0; i6 < length3; i6++) {
            if (inputFilterArr[i6] == this.emojiFilter) {
                return inputFilterArr;
            }
        }
        // The filter goes last; for example, [A, B] becomes [A, B, emojiFilter].
        InputFilter[] inputFilterArr3 = new InputFilter[(inputFilterArr.length + 1)];
        System.arraycopy(inputFilterArr, 0, inputFilterArr3, 0, length3);
        inputFilterArr3[length3] = this.emojiFilter;
        return inputFilterArr3;
    }

    @Override
    public final void refreshTransformation(boolean hasFocus) {
        // Losing focus leaves the transformation as it is; only gaining focus re-applies it.
        if (hasFocus) {
            updateTransformation();
        }
    }

    @Override
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        updateTransformation();
        TextView textView = this.textView;
        // Filters are recomputed from the view's current array and set back, so disabling also
        // removes the emoji filter from the view.
        textView.setFilters(getFilters(textView.getFilters()));
    }

    public final void updateTransformation() {
        TransformationMethod transformationMethod = this.textView.getTransformationMethod();
        if (this.enabled) {
            // Password transformations are never wrapped, and an existing EmojiTransformation is
            // not wrapped twice.
            if (!(transformationMethod instanceof EmojiTransformation || transformationMethod instanceof PasswordTransformationMethod)) {
                transformationMethod = new EmojiTransformation(transformationMethod);
            }
        } else if (transformationMethod instanceof EmojiTransformation) {
            // Disabling removes just one layer and restores the transformation it wrapped.
            transformationMethod = ((EmojiTransformation) transformationMethod).wrapped;
        }
        // setTransformationMethod is called even when nothing changed.
        this.textView.setTransformationMethod(transformationMethod);
    }
}
