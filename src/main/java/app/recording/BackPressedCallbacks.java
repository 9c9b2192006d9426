package app.recording;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import de.belvono.mi.kahst.obratec.Activity_Info;
import de.belvono.mi.kahst.obratec.R;

/**
 * The activity form starts enabled with the given type, which picks what the back key does.
 */
public final class BackPressedCallbacks extends OnBackPressedCallback {
    public int type;
    public Object host;

    public BackPressedCallbacks(boolean enabled) {
        super(enabled);
    }

    public BackPressedCallbacks(AppCompatActivity activityRef, int type) {
        this(true);
        this.type = type;
        this.host = activityRef;
    }

    @Override
    public final void handleOnBackPressed() {
        switch (this.type) {
            case 1:
                Activity_Info activity_Info = (Activity_Info) this.host;
                // On first start the privacy page is left only by accept or decline.
                if (!activity_Info.firstStart) {
                    activity_Info.finish();
                }
                return;
            case 2: {
                // Main screen: back closes the open drawer, otherwise the screen.
                AppCompatActivity main = (AppCompatActivity) this.host;
                DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    main.finish();
                }
                return;
            }
        }
    }
}
