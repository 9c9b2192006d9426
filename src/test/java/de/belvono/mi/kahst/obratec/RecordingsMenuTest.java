/*
 * Tests the recordings screen's menu actions: export to a dated folder in Downloads, import from a
 * picked document tree, and reimport. Files are written into the app's ObraTec folder, and the
 * database instance is cleared before each test. choose clicks a menu item and confirms its
 * dialog. FolderProvider serves a temp directory through DocumentsContract URIs as the picked
 * folder. Waits go through StartupTest.idleUntil, and shows searches the window for a text.
 */
package de.belvono.mi.kahst.obratec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.TextView;

import app.recording.AppUtils;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordingsMenuTest {

    /** A picked folder as a document tree serves it: a document's children, name, type and bytes. */
    public static class FolderProvider extends ContentProvider {
        /**
         * Directory the provider serves; a test sets it before the provider is queried.
         */
        static File root;

        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            // The document id is a path relative to root.
            File doc = new File(root, DocumentsContract.getDocumentId(uri));
            MatrixCursor c = new MatrixCursor(columns);
            // A URI ending in "children" lists the document's files; any other URI returns a
            // single row for the document itself.
            for (File f : uri.getLastPathSegment().equals("children") ? doc.listFiles() : new File[]{doc}) {
                // Each requested column gets the relative path for document_id, the file name for
                // _display_name, and the octet-stream MIME type for any other column.
                c.addRow(Arrays.stream(columns).map(col -> col.equals("document_id") ? root.toPath().relativize(f.toPath()).toString()
                        : col.equals("_display_name") ? f.getName() : "application/octet-stream").toArray());
            }
            return c;
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Files are only opened read-only, whatever mode is asked for.
            return ParcelFileDescriptor.open(new File(root, DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Metadata with recordingId 3, a time stamp and one Great Tit prediction; the import keeps a
     * pair like this.
     */
    static final String META = "{\"meta\":{\"recordingId\":3,\"ts\":1712345678901},"
            + "\"prediction\":{\"0\":{\"species\":\"Parus major;Great Tit\",\"score\":\"0.9\"}}}";

    @Before
    public void newDatabase() {
        AppDatabase.instance = null;
    }

    static File write(File dir, String name, String text) throws Exception {
        // Creates the folder first, so writing into a new directory succeeds.
        dir.mkdirs();
        return Files.write(new File(dir, name).toPath(), text.getBytes()).toFile();
    }

    static File obraTec() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "ObraTec");
    }

    static boolean shows(Activity a, String text) {
        ArrayList<View> views = new ArrayList<>();
        // Searches the whole decor view for views whose text contains the string.
        a.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return !views.isEmpty();
    }

    /** Opens the menu item and presses the positive button of the dialog it shows. */
    static void choose(Activity_Recordings a, int item) {
        shadowOf(a).clickMenuItem(item);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void exportCopiesTheRecordingFilesToADatedDownloadsFolder() throws Exception {
        write(obraTec(), "r1.wav", "RIFF");
        write(obraTec(), "r1.txt", "{}");
        // notes.log is neither .wav nor .txt, and must not appear in the export.
        write(obraTec(), "notes.log", "x");
        Activity_Recordings a = Robolectric.buildActivity(Activity_Recordings.class).setup().get();
        choose(a, R.id.delete_recordings_menu);
        // Waits for the toast that the export shows when it ends.
        StartupTest.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(a.getString(R.string.export_done), ShadowToast.getTextOfLatestToast());
        // exports[0] is taken as the export folder.
        File[] exports = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        assertTrue(exports[0].getName().startsWith("ObraTec-Export-"));
        String[] names = exports[0].list();
        Arrays.sort(names);
        assertEquals("[r1.txt, r1.wav]", Arrays.toString(names));
        // The progress dialog must be dismissed once the export has ended.
        assertFalse(a.exportProgressDialog.isShowing());
    }

    @Test
    public void exportThatCannotCopyAFileReportsTheFailure() throws Exception {
        write(obraTec(), "r1.wav", "RIFF");
        // the dated folders of the coming minute already hold a folder under the recording's name
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss", Locale.getDefault());
        // Covers 60 seconds of timestamps in the folder-name format, so whichever second the
        // export names its folder after already holds a directory named r1.wav.
        for (int s = 0; s < 60; s++) {
            new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/ObraTec-Export-"
                    + format.format(new Date(System.currentTimeMillis() + 1000L * s))), "r1.wav").mkdirs();
        }
        Activity_Recordings a = Robolectric.buildActivity(Activity_Recordings.class).setup().get();
        choose(a, R.id.delete_recordings_menu);
        StartupTest.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(a.getString(R.string.export_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void importingAFolderAddsItsPairAndReportsOne() throws Exception {
        // A temp folder on disk, served by FolderProvider under the authority "folder".
        FolderProvider.root = Files.createTempDirectory("picked").toFile();
        File folder = new File(FolderProvider.root, "Recordings");
        write(folder, "a.wav", "RIFF");
        write(folder, "a.txt", META);
        write(folder, "b.wav", "RIFF");
        // a pair whose metadata lacks the time stamp is not kept
        write(folder, "c.wav", "RIFF");
        // c.txt has no ts, so the c pair is left out.
        write(folder, "c.txt", "{\"meta\":{\"recordingId\":4},\"prediction\":{}}");
        Robolectric.setupContentProvider(FolderProvider.class, "folder");
        Activity_Recordings a = Robolectric.buildActivity(Activity_Recordings.class).setup().get();
        // After confirmation, this item opens the system folder picker.
        choose(a, R.id.delete_all_recordings_menu);

        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        // Returns a tree URI for Recordings under the provider's authority, as the picker would.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(DocumentsContract.buildTreeDocumentUri("folder", "Recordings")));
        // The activity started from the result is built as Activity_Import with that intent.
        Activity_Import i = Robolectric.buildActivity(Activity_Import.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // The import has finished once a dialog other than its progress dialog is the latest.
        StartupTest.idleUntil(() -> ShadowDialog.getLatestDialog() != i.progressDialog);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the a pair counts: b has no .txt and c lacks the time stamp.
        assertEquals("Recordings imported: 1", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(i.isFinishing());
        String[] names = obraTec().list();
        Arrays.sort(names);
        assertEquals("[a.txt, a.wav]", Arrays.toString(names));
        // The imported metadata keeps the source recordingId 3 as oldRecordingId.
        assertEquals(3, AppUtils.readJson(new File(obraTec(), "a.txt")).getJSONObject("meta").getInt("oldRecordingId"));
        // The list shows the imported species once the database delivers the row.
        StartupTest.idleUntil(() -> shows(a, "Great Tit"));
        assertTrue(shows(a, "Great Tit"));
    }

    /** Starts the app with its permissions granted and waits for the splash to hand over. */
    static void start() throws Exception {
        // Both permissions are granted up front, so startup needs no permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.RECORD_AUDIO");
        Activity_SplashScreen splash = Robolectric.buildActivity(Activity_SplashScreen.class).setup().get();
        // The splash finishing marks the hand-over.
        StartupTest.idleUntil(splash::isFinishing);
    }

    @Test
    public void reimportEmptiesTheListAndTheNextStartRestoresIt() throws Exception {
        write(obraTec(), "a.wav", "RIFF");
        write(obraTec(), "a.txt", META);
        // Startup picks up the pair already in ObraTec, so the list shows Great Tit.
        start();
        Activity_Recordings a = Robolectric.buildActivity(Activity_Recordings.class).setup().get();
        StartupTest.idleUntil(() -> shows(a, "Great Tit"));
        assertTrue(shows(a, "Great Tit"));

        // Reimport empties the list, and the next start restores the row from the files still in
        // ObraTec.
        shadowOf(a).clickMenuItem(R.id.reimport_recordings_menu);
        StartupTest.idleUntil(() -> !shows(a, "Great Tit"));
        assertFalse(shows(a, "Great Tit"));
        start();
        // The list that is already open picks up the restored row.
        StartupTest.idleUntil(() -> shows(a, "Great Tit"));
        assertTrue(shows(a, "Great Tit"));
    }
}
