package app.recording;

import de.belvono.mi.kahst.obratec.Activity_SplashScreen;
import androidx.appcompat.app.AlertDialog;
import menus.CascadingPopup;
import menus.HoverCallback;
import menus.MenuEntry;
import menus.MenuInfo;
import menus.MenuModel;

import java.util.ArrayList;

/**
 * One runnable for two unrelated jobs, picked by mode. Mode 0 shows the splash dialog. Any other
 * mode closes a menu and may act on a submenu entry.
 */
public final class SplashDialogRunnable implements Runnable {
    public final Object context;
    public final Object target;
    public final Object item;
    public final Object list;
    public final int mode;

    public SplashDialogRunnable(Activity_SplashScreen context, Activity_SplashScreen target, Activity_SplashScreen item, ArrayList list) {
        this.mode = 0;
        this.context = context;
        this.target = target;
        this.item = item;
        this.list = list;
    }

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

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                Activity_SplashScreen activity_SplashScreen = (Activity_SplashScreen) this.target;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity_SplashScreen);
                Activity_SplashScreen activity_SplashScreen2 = (Activity_SplashScreen) this.context;
                String string = activity_SplashScreen2.getString(2131820650);
                builder.setTitle(string);
                builder.setMessage(activity_SplashScreen2.getString(2131820648));
                // The listener gets this runnable back and reads item and list from it to request
                // permissions.
                builder.setPositiveButton(activity_SplashScreen2.getString(2131820649), new DialogClickListener2(2, this));
                // The dialog can't be cancelled, so the button is the only way to leave it.
                builder.setCancelable(false);
                builder.show();
                return;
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
        }
    }
}
