package de.belvono.mi.kahst.obratec;

import app.recording.AppUtils;

/**
 * Static wrapper over the "settings" preferences. Its members now live in AppUtils, the app's one
 * settings-and-labels store; this name reaches the same static members.
 */
public class Settings extends AppUtils {
}
