package app.recording;

/**
 * Another name of AppUtils, the app's one settings-and-labels store: AppSettings.x reaches the
 * same static members.
 */
public class AppSettings extends AppUtils {
}
