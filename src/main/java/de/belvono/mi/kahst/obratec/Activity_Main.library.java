// Library code that the code shrinker merged into Activity_Main.java (ActionBarDrawerToggle.syncState, inlined in
// onCreate with the toggle's private members). Activity_Main now calls toggle.syncState(); the real package provides it.
// Moved here as it stood (first-commit line numbers given); this file is kept out of the build.

// Lines 370-392
        DrawerLayout toggleDrawer = toggle.mDrawerLayout;
        View startDrawer = toggleDrawer.findDrawerWithGravity(GravityCompat.START);
        // Position 1 draws the indicator in its open state and 0 in its closed state, matching
        // whether the start drawer is currently open.
        if (startDrawer != null ? DrawerLayout.isDrawerOpen(startDrawer) : false) {
            toggle.setPosition(1.0f);
        } else {
            toggle.setPosition(0.0f);
        }
        View openDrawer = toggleDrawer.findDrawerWithGravity(GravityCompat.START);
        final boolean openDrawerShowing = openDrawer != null ? DrawerLayout.isDrawerOpen(openDrawer) : false;
        // The description announces the opposite action: close while the drawer is open, open
        // while it is closed.
        final int shownContentDescription = openDrawerShowing ? toggle.mCloseDrawerContentDescRes : toggle.mOpenDrawerContentDescRes;
        // The warning is logged at most once per toggle, because the flag is set after the first
        // time.
        final boolean warned = toggle.mWarnedForDisplayHomeAsUp;
        ActionBarDrawerToggle.Delegate delegate = toggle.mActivityImpl;
        if (!warned && !delegate.isNavigationVisible()) {
            Log.w("ActionBarDrawerToggle", "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
            toggle.mWarnedForDisplayHomeAsUp = true;
        }
        delegate.setActionBarUpIndicator(toggle.mSlider, shownContentDescription);
