// Library code that the code shrinker merged into ReceiverBinder.java (appcompat AutoNightModeManager receiver, fragment cancel signal set, support menu item wrapper).
// No job of the app reaches it and the real package provides it. Moved here as it stood
// (first-commit line numbers given); this file is kept out of the build.

// Imports that only this code uses
import android.content.Context;
import android.content.IntentFilter;
import android.view.MenuItem;
import appcompat.CompatDelegate;
import cancel.CancelSignal;
import collection.ItemMap;
import menus.MenuItemWrapper;
import receivers.ChangeReceiver;
import supportmenu.CompatMenuItem;
import java.util.HashSet;

// Lines 30-32
    public abstract void onUpdate();
    public abstract int getPriority();
    public abstract IntentFilter createIntentFilter();

// Lines 34-46
    public ReceiverBinder(Context context) {
        this.receiver = context;
    }

    public ReceiverBinder(androidx.fragment.app.Q_2 controller, CancelSignal signal) {
        this.receiver = controller;
        this.owner = signal;
    }

    public ReceiverBinder(CompatDelegate delegate) {
        this.owner = delegate;
    }


// Lines 50-113
    /**
     * Unregisters first, so repeated calls never leave two registrations. An empty filter leaves
     * nothing registered.
     */
    public void register() {
        unregister();
        IntentFilter intentFilter = createIntentFilter();
        if (intentFilter.countActions() == 0) {
            return;
        }
        // unregister() has just cleared the field, so every registration gets a new receiver.
        if (((ChangeReceiver) this.receiver) == null) {
            this.receiver = new ChangeReceiver(1, this);
        }
        Context context = ((CompatDelegate) this.owner).context;
        ChangeReceiver broadcastReceiver = (ChangeReceiver) this.receiver;
        context.registerReceiver(broadcastReceiver, intentFilter);
    }

    public void unregister() {
        ChangeReceiver broadcastReceiver = (ChangeReceiver) this.receiver;
        if (broadcastReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that isn't
            // registered. That case is ignored, and the field is still cleared.
            try {
                ((CompatDelegate) this.owner).context.unregisterReceiver(broadcastReceiver);
            } catch (IllegalArgumentException unused) {
            }
            this.receiver = null;
        }
    }

    public void release() {
        androidx.fragment.app.Q_2 controller = (androidx.fragment.app.Q_2) this.receiver;
        HashSet set = controller.e;
        // Only removing the last signal calls b(). Removing a signal that isn't in the set does
        // nothing.
        if (set.remove((CancelSignal) this.owner) && set.isEmpty()) {
            controller.b();
        }
    }

    /**
     * Support menu items get one cached wrapper each, so repeated calls return the same object.
     * Other items pass through unchanged.
     */
    public MenuItem wrapMenuItem(MenuItem menuItem) {
        if (!(menuItem instanceof CompatMenuItem)) {
            return menuItem;
        }
        CompatMenuItem supportItem = (CompatMenuItem) menuItem;
        ItemMap itemMap = (ItemMap) this.owner;
        if (itemMap == null) {
            this.owner = new ItemMap();
        }
        itemMap = (ItemMap) this.owner;
        MenuItem menuItem2 = (MenuItem) itemMap.getOrDefault(supportItem, null);
        if (menuItem2 == null) {
            menuItem2 = new MenuItemWrapper((Context) this.receiver, supportItem);
            ((ItemMap) this.owner).put(supportItem, menuItem2);
        }
        return menuItem2;
    }

