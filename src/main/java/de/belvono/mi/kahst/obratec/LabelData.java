package de.belvono.mi.kahst.obratec;

import app.recording.AppUtils;

/**
 * Static label store shared app-wide. Its members now live in AppUtils, the app's one
 * settings-and-labels store; this name reaches the same static members.
 */
public class LabelData extends AppUtils {
}
