/*
 * Wraps a Context in a ThemedContext when the view's attributes name a theme overlay through
 * styleAttrs, then applies the view's own theme on top. The original context is returned when no
 * overlay is set, or when it is already a ThemedContext with the same overlay, so repeated calls
 * don't stack wrappers.
 */
package app.themes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import theming.ThemedContext;

public abstract class ThemeUtils {

  /**
   * Index 0 is android:theme. Index 1 is a second theme attribute, used only when android:theme is
   * unset.
   */
  public static final int[] themeAttrs =
      new int[] {
        android.R.attr.theme, 2130904185
      };
  public static final int[] styleAttrs = new int[] {2130903816};

  public static Context createThemedContext(
      Context original, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    // Look up the theme overlay from attrs
    TypedArray styled =
        original.obtainStyledAttributes(attrs, styleAttrs, defStyleAttr, defStyleRes);
    int overlayId = styled.getResourceId(0, 0);
    styled.recycle();

    // The check compares resource ids, so a context already wrapped with this overlay is not
    // wrapped again.
    boolean alreadyInflated = original instanceof ThemedContext && ((ThemedContext) original).themeResId == overlayId;
    if (overlayId == 0 || alreadyInflated) {
      return original;
    } else {
      ThemedContext wrapper = new ThemedContext(original, overlayId);
      // Apply the theme set on the view itself on top of the overlay
      TypedArray ta = original.obtainStyledAttributes(attrs, themeAttrs);
      int themeId = ta.getResourceId(0, 0);
      int appCompatThemeId = ta.getResourceId(1, 0);
      ta.recycle();
      if (themeId == 0) themeId = appCompatThemeId;
      // applyStyle with force true lets the view's theme override values that the overlay set.
      if (themeId != 0) wrapper.getTheme().applyStyle(themeId, true);
      return wrapper;
    }
  }
}
