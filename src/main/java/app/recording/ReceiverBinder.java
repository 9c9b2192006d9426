package app.recording;

import android.content.Context;
import android.content.IntentFilter;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import appcompat.CompatDelegate;
import cancel.CancelSignal;
import collection.ItemMap;
import menus.MenuItemWrapper;
import receivers.ChangeReceiver;
import supportmenu.CompatMenuItem;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Which types receiver and owner hold depends on the constructor used. Each method casts them its
 * own way, so a method works only with the matching constructor.
 */
public abstract class ReceiverBinder {
    public Object receiver;
    public Object owner;

    public abstract void onResult(JSONObject jsonObject);
    public abstract void onError(String str);
    public abstract void onUpdate();
    public abstract int getPriority();
    public abstract IntentFilter createIntentFilter();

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

    public ReceiverBinder() {
    }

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

    public JSONObject buildDeviceInfoJson() {
        float[] location = AppUtils.getLocation();
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("deviceId", AppUtils.getDeviceId());
            jSONObject.put("appVersion", ((AppCompatActivity) this.receiver).getString(2131820582));
            jSONObject.put("ts", System.currentTimeMillis());
            jSONObject.put("author", new JSONObject().put("name", AppUtils.prefs.getString("authorName", "")).put("email", AppUtils.prefs.getString("authorMail", "")));
            // Stored as one less than the saved counter. An unset counter gives -1.
            jSONObject.put("recordingId", AppUtils.prefs.getInt("recordingId", 0) - 1);
            // location must hold at least three values: lat, lon, alt.
            jSONObject.put("gps", new JSONObject().put("lat", location[0]).put("lon", location[1]).put("alt", location[2]));
            jSONObject.put("city", AppUtils.prefs.getString("city", ""));
            jSONObject.put("eBird_threshold", AppUtils.prefs.getFloat("eBird_threshold", 0.06f));
            jSONObject.put("week", AppUtils.prefs.getInt("eBird_week", 0));
            jSONObject.put("os", "Android");
            jSONObject.put("sensitivity", AppUtils.prefs.getFloat("d_sensitivity", 1.25f));
        } catch (JSONException e3) {
            e3.printStackTrace();
        }
        return jSONObject;
    }
}
