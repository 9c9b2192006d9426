package app.compat;

import android.view.Window;

/**
 * Window calls of API 29 and up: the system draws no contrast scrim behind the navigation bar,
 * so edge-to-edge content shows through it.
 */
public final class WindowHelper {

    public static void setNavigationBarContrast(Window window) {
        window.setNavigationBarContrastEnforced(false);
    }
}
