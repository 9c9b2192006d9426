/*
 * Checks and requests Android runtime permissions for the microphone, fine location and external
 * storage on behalf of an Activity. The request methods return immediately. The user's answer
 * reaches the Activity's onRequestPermissionsResult tagged with one of the request codes defined
 * here, so the Activity must handle those codes. hasPermissions only checks and never asks.
 */
package de.belvono.mi.kahst.obratec;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class PermissionsUtils {

    /**
     * Request codes that let onRequestPermissionsResult tell which request was answered; 0 is used
     * when several permissions are asked for together.
     */
    public static final int REQUEST_PERMISSION_MULTIPLE = 0;
    public static final int REQUEST_PERMISSION_MIC = 1;
    public static final int REQUEST_PERMISSION_LOCATION = 2;
    public static final int REQUEST_WRITE_EXTERNAL = 3;


    /**
     * Asks in one dialog for whichever of microphone and fine location are missing; e.g. mic
     * granted but location not requests location alone and returns false.
     */
    public static boolean checkAndRequestPermissions(Activity activity) {
        int hasMicPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
        int hasLocPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);

        List<String> permissions = new ArrayList<>();
        if (hasMicPermission!= PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO);
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        if (hasLocPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (!permissions.isEmpty()) {
            // The request is asynchronous, so false here means a dialog was started, not that the
            // user refused.
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), REQUEST_PERMISSION_MULTIPLE);
            return false;
        }

        return true;
    }

    /**
     * Requests the microphone with code 1 unless it is already granted, in which case it only
     * prints a note.
     */
    public static void requestMicPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)== PackageManager.PERMISSION_GRANTED) {
            // permission already granted
            System.out.println("requestMicPermission() PERMISSION ALREADY GRANTED");
            return;
        } else {
            // Permission is missing and must be requested.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.RECORD_AUDIO)) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO},
                        REQUEST_PERMISSION_MIC);
            } else {

                // Request the permission. It will then show up as an interactive dialog.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO},
                        REQUEST_PERMISSION_MIC);
            }
        }
    }

    /**
     * Requests fine location with code 2 when missing; when the system says a rationale should be
     * shown, usually after an earlier denial, a short toast explains why before the dialog.
     */
    public static void requestLocationPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {

                Toast.makeText(activity, "LOCATION permission is needed to improve detection quality. ", Toast.LENGTH_SHORT).show();

                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCATION);


            } else {

                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCATION);
            }
        }
    }

    /**
     * Same pattern as the location request, for external storage with code 3.
     */
    public static void requestWriteExternalPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                Toast.makeText(activity, "WRITE permission is needed to save recordings.", Toast.LENGTH_SHORT).show();

                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL);


            } else {

                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL);
            }
        }
    }

    /**
     * Check for permissions.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Returns true below API 23, where permissions are granted at install, for a null context
        // or list and for an empty list; otherwise false at the first permission not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

}
