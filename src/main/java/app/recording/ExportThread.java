/*
 * Runs off the UI thread. It collects the wav files and then the txt files, makes sure the export
 * folder exists, and copies each file with an API-dependent stream path. It ends by posting a
 * ToastRunnable and dismissing the activity's exportProgressDialog. The dialog field must be set
 * before start, which DialogClickListener does. A folder that cannot be created ends the run
 * before any copy; a failed copy only marks the outcome as failed, and the loop moves on to the
 * rest.
 */
package app.recording;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import app.compat.StreamUtils;
import de.belvono.mi.kahst.obratec.Activity_Recordings;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.attribute.FileAttribute;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Copies every .wav and .txt file from the app's ObraTec folder into a new timestamped folder
 * under Downloads. It then shows a toast and dismisses the progress dialog.
 */
public final class ExportThread extends Thread {

    public final Activity_Recordings recordings;

    public ExportThread(final Activity_Recordings recordings) {
        this.recordings = recordings;
    }

    @Override
    public final void run() {

        // The source folder is the ObraTec directory inside the app's private files dir.
        final String FOLDER = recordings.getFilesDir() + "/ObraTec/";
        // HH is the 24-hour field, so 13:05:09 is written as 13-05-09.
        final String DATE_FORMAT = "dd-MM-yyyy-HH-mm-ss";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());

        // The folder name carries the current moment to the second, so two exports in the same
        // second share a folder and the later copies overwrite same-named files.
        String date = sdf.format(Calendar.getInstance().getTime());

        File export = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/ObraTec-Export-" + date + "/");

        File lf = new File(FOLDER);

        Collection<File> wavs = AppUtils.listFiles(lf, "wav");
        Collection<File> logs = AppUtils.listFiles(lf, "txt");
        // This local list shadows the activity field, so in the rest of run, recordings means the
        // files and this.recordings means the activity.
        List<File> recordings = Stream.concat(wavs.stream(), logs.stream()).collect(Collectors.toList());

        if (!export.exists()) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                // On API 29 and below, the permission request is only started here; mkdirs runs
                // right after without waiting for the user's answer.
                if (ContextCompat.checkSelfPermission(this.recordings, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this.recordings, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1338);
                }
            }

            // mkdirs also creates any missing parent directories.
            boolean success = export.mkdirs();

            // On API 26 and up, a failed mkdirs is retried through Files.createDirectory.
            if (!success && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                try {
                    // createDirectory creates only the last path element; if it throws, success
                    // stays false.
                    Files.createDirectory(export.toPath(), new FileAttribute[0]);
                    success = true;
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }

            if (!success) {
                // Message 0 is the failure toast; the method returns before copying anything.
                this.recordings.runOnUiThread(new ToastRunnable(this.recordings, 0));
                this.recordings.exportProgressDialog.dismiss();
                return;
            }
        }

        boolean copied = true;
        for (File f : recordings) {

            File target = new File(export, f.getName());

            try {
                // On API 29 and up, the copy uses NIO streams through StreamUtils, and continue
                // skips the buffered loop below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    StreamUtils.copy(Files.newInputStream(f.toPath()), Files.newOutputStream(target.toPath()));
                    continue;
                }

                // try-with-resources closes both streams even if a read or write throws; the file
                // is moved 1024 bytes at a time until read reports end of stream.
                try (InputStream in = new FileInputStream(f);
                     OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[1024];
                    int length;

                    while ((length = in.read(buffer)) > 0) {
                        out.write(buffer, 0, length);
                    }
                }
            } catch (IOException ioException) {
                ioException.printStackTrace();
                // Only this file is marked as failed; the loop goes on to the remaining files.
                copied = false;
            }
        }

        // A file that could not be copied turns the toast into the failure message.
        this.recordings.runOnUiThread(new ToastRunnable(this.recordings, copied ? 1 : 0));
        this.recordings.exportProgressDialog.dismiss();
    }

}
