// Library code that the code shrinker merged into SpeciesClickListener.java (mode 1: appcompat's
// AppCompatViewInflater.DeclaredOnClickListener, the android:onClick handler). No job of the app
// reaches it and the real package provides it. Moved here as it stood (first-commit line numbers
// given); this file is kept out of the build.

// Imports that only this code uses
import android.content.ContextWrapper;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

// Lines 46-54
    /**
     * Mode 1. target and handler start null. The first click fills them, and later clicks reuse
     * them.
     */
    public SpeciesClickListener(View view, String name) {
        mode = 1;
        this.view = view;
        this.name = name;
    }


// Lines 76-124
            default:
                lookup:
                if (handler == null) {
                    Context context = resolvedView.getContext();
                    // Walks from the view's context down the ContextWrapper base chain. Restricted
                    // contexts are skipped, and the first public method(View) found wins.
                    while (context != null) {
                        try {
                            if (!context.isRestricted()) {
                                Method method = context.getClass().getMethod(resolvedName, View.class);
                                if (method != null) {
                                    handler = method;
                                    target = context;
                                    break lookup;
                                }
                            }
                        } catch (NoSuchMethodException e) {
                            // Failed to find method, keep searching up the hierarchy.
                        }
                        if (context instanceof ContextWrapper) {
                            context = ((ContextWrapper) context).getBaseContext();
                        } else {
                            // Can't search up the hierarchy, null out and fail.
                            context = null;
                        }
                    }

                    // The error names the view's class, and its resource entry name when it has an
                    // id.
                    int id = resolvedView.getId();
                    String idText = id == View.NO_ID ? "" : " with id '"
                            + resolvedView.getContext().getResources().getResourceEntryName(id) + "'";
                    throw new IllegalStateException("Could not find method "
                            + resolvedName + "(View) in a parent or ancestor Context for android:onClick "
                            + "attribute defined on view " + resolvedView.getClass() + idText);
                }

                // Exceptions thrown by the target method arrive as InvocationTargetException and
                // are rethrown with the cause kept.
                try {
                    ((Method) handler).invoke((Context) target, v);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(
                            "Could not execute non-public method for android:onClick", e);
                } catch (InvocationTargetException e) {
                    throw new IllegalStateException(
                            "Could not execute method for android:onClick", e);
                }
                break;
