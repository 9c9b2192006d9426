// Library code that the code shrinker merged into SplashDialogRunnable.java (mode 1: appcompat CascadingMenuPopup submenu runnable).
// No job of the app reaches it and the real package provides it. Moved here as it stood
// (first-commit line numbers given); this file is kept out of the build.

// Imports that only this code uses
import menus.CascadingPopup;
import menus.HoverCallback;
import menus.MenuEntry;
import menus.MenuInfo;
import menus.MenuModel;

// Lines 33-44
    /**
     * Mode 1 puts its arguments into the same generic fields under other roles. run() casts each
     * field to the type its own constructor stored there.
     */
    public SplashDialogRunnable(HoverCallback hoverCallback, MenuInfo menuInfo, MenuEntry menuEntry, MenuModel menuModel) {
        this.mode = 1;
        this.list = hoverCallback;
        this.target = menuInfo;
        this.item = menuEntry;
        this.context = menuModel;
    }


// Lines 63-78
            default:
                MenuInfo menuInfo = (MenuInfo) this.target;
                if (menuInfo != null) {
                    HoverCallback hoverCallback = (HoverCallback) this.list;
                    ((CascadingPopup) hoverCallback.popup).closeImmediately = true;
                    menuInfo.menu.close(false);
                    ((CascadingPopup) hoverCallback.popup).closeImmediately = false;
                }
                MenuEntry menuEntry = (MenuEntry) this.item;
                // Only an enabled entry that has a submenu is acted on. Otherwise nothing more
                // happens.
                if (menuEntry.isEnabled() && menuEntry.hasSubMenu()) {
                    ((MenuModel) this.context).performItemAction(menuEntry, null, 4);
                    return;
                }
                return;
