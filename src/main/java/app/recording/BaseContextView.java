/*
 * A final subclass of ContextView that only passes the Context to the parent constructor.
 */
package app.recording;

import android.content.Context;

import views.ContextView;

public final class BaseContextView extends ContextView {
  public BaseContextView(Context context) {
    super(context);
  }
}
