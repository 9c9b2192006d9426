/*
 * Applies a text appearance to this view and then, unless a theme boolean attribute turns it off,
 * sets the line height from that appearance's own attributes. setTextAppearance passes the
 * appearance's styled array to getFirstDimensionPixelSize. That method tries attribute indexes in
 * order and follows one level of theme reference. Only a non-negative result is applied.
 */
package app.appearance;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import resources.AttrResolver;

import styleable.Styleables;

import widget.BaseTextView;

public final class LineHeightTextView extends BaseTextView {
  public LineHeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  // Returns the first non-negative dimension among the given attributes, resolving theme references
  public static int getFirstDimensionPixelSize(
      Context context, TypedArray attrs, int... attrIds) {
    // -1 means nothing was found. The loop stops at the first index whose size is 0 or more, so
    // later indexes act only as fallbacks.
    int attrValue = -1;
    for (int index = 0; index < attrIds.length && attrValue < 0; index++) {
      int attrId = attrIds[index];
      TypedValue tempValue = new TypedValue();
      // An absent or plain value is read directly. A theme reference is resolved against the
      // context's theme, and its one-entry array is read at index 0 and then recycled.
      if (!attrs.getValue(attrId, tempValue) || tempValue.type != TypedValue.TYPE_ATTRIBUTE) {
        attrValue = attrs.getDimensionPixelSize(attrId, -1);
      } else {
        TypedArray typedArray1 = context.getTheme().obtainStyledAttributes(new int[] {tempValue.data});
        attrValue = typedArray1.getDimensionPixelSize(0, -1);
        typedArray1.recycle();
      }
    }
    return attrValue;
  }

  @Override
  public final void setTextAppearance(Context context, int resID) {
    super.setTextAppearance(context, resID);

    // When the theme attribute resolves to false, the line height is left alone. An unset
    // attribute counts as true.
    if (!AttrResolver.resolveBoolean(context, 2130904144, true)) {
      return;
    }

    TypedArray appearanceAttrs =
        context.getTheme().obtainStyledAttributes(resID, Styleables.textAppearanceAttrs);
    // Indexes 1 and then 2 of Styleables.textAppearanceAttrs are tried. The array is recycled
    // right after, so it must not be read again.
    int lineHeight =
        getFirstDimensionPixelSize(getContext(), appearanceAttrs, 1, 2);
    appearanceAttrs.recycle();

    // A negative result means neither attribute gave a size, so the current line height stays.
    if (lineHeight >= 0) {
      setLineHeight(lineHeight);
    }
  }
}
