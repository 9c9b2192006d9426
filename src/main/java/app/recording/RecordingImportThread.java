/*
 * Scans the top level of a chosen document tree and pairs each .wav with the .txt of the same base
 * name. Each pair is copied and inserted as a Recording whose recordingId is read from
 * AppSettings.prefs. The metadata copy is then rewritten to carry that id, with the file's own id
 * kept as oldRecordingId. All of this runs on this thread. At the end the progress dialog is
 * dismissed and ImportDoneRunnable is posted to the UI thread with the number of pairs that
 * finished every step.
 */
package app.recording;

import android.Manifest;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;
import androidx.documentfile.provider.DocumentFile;

import de.belvono.mi.kahst.obratec.Activity_Import;
import de.belvono.mi.kahst.obratec.PermissionsUtils;

import tasks.ImportDoneRunnable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

/**
 * Background import of .wav and .txt files that share a base name, taken from a chosen document
 * tree. Each pair is copied into ObraTec storage and stored as a Recording.
 */
public final class RecordingImportThread extends Thread {
    public final Activity_Import activity;
    public final Uri uri;

    public RecordingImportThread(Activity_Import activity_Import, Uri uri) {
        this.activity = activity_Import;
        this.uri = uri;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        Activity_Import activity_Import = this.activity;
        Uri uri = this.uri;
        // The tree URI is turned into the document URI of its root, and that root's children are
        // listed; subfolders are never descended into.
        Uri buildDocumentUriUsingTree = DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri));
        HashMap hashMap = new HashMap();
        HashMap hashMap2 = new HashMap();
        ContentResolver contentResolver = activity_Import.getContentResolver();
        Uri buildChildDocumentsUriUsingTree = DocumentsContract.buildChildDocumentsUriUsingTree(buildDocumentUriUsingTree, DocumentsContract.getDocumentId(buildDocumentUriUsingTree));
        ArrayList arrayList = new ArrayList();
        Cursor cursor = null;
        try {
            // Only document_id is fetched, and each id becomes a child document URI under the same
            // tree. If the query fails, the list stays empty or partial, and the import goes on
            // with what was gathered.
            cursor = contentResolver.query(buildChildDocumentsUriUsingTree, new String[]{"document_id"}, null, null, null);
            while (cursor.moveToNext()) {
                arrayList.add(DocumentsContract.buildDocumentUriUsingTree(buildDocumentUriUsingTree, cursor.getString(0)));
            }
        } catch (Exception e) {
            Log.w("DocumentFile", "Failed query: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Uri[] uriArr = (Uri[]) arrayList.toArray(new Uri[arrayList.size()]);
        DocumentFile[] entries = new DocumentFile[uriArr.length];
        for (int i3 = 0; i3 < uriArr.length; i3++) {
            // fromSingleUri wraps each child URI so that its type and name can be read.
            entries[i3] = DocumentFile.fromSingleUri(activity_Import, uriArr[i3]);
        }
        int length = entries.length;
        for (int i4 = 0; i4 < length; i4++) {
            DocumentFile entry = entries[i4];
            String mimeType = entry.getType();
            // Entries whose type is the directory MIME type, or whose type is empty, are skipped.
            if (!"vnd.android.document/directory".equals(mimeType) && !TextUtils.isEmpty(mimeType)) {
                String str = entry.getName();
                if (str != null) {
                    if (str.endsWith(".wav")) {
                        // The key is the name with every ".wav" removed, so "bird1.wav" becomes
                        // "bird1". When two names give the same key, the later entry replaces the
                        // earlier one.
                        hashMap.put(str.replace(".wav", ""), entry);
                    } else if (str.endsWith(".txt")) {
                        hashMap2.put(str.replace(".txt", ""), entry);
                    }
                }
            }
        }
        Set<String> keySet = hashMap.keySet();
        int importedCount = 0;
        // Only keys from the audio map are visited, so a .txt without a .wav, or a .wav without a
        // .txt, is ignored.
        for (String str2 : keySet) {
            try {
                DocumentFile audioEntry = (DocumentFile) hashMap.getOrDefault(str2, null);
                DocumentFile metadataEntry = (DocumentFile) hashMap2.getOrDefault(str2, null);
                if (metadataEntry != null && audioEntry != null) {
                    // The id is read afresh for each pair. Nothing here changes it before the row
                    // is inserted, so a pair dropped earlier leaves the same value for the next
                    // pair.
                    int newRecordingId = AppSettings.prefs.getInt("recordingId", 0);
                    String audioPath;
                    String metadataPath;
                    // On API 29 and below, with write permission, files go to the shared external
                    // ObraTec folder. Otherwise they go to the app's files directory.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q && PermissionsUtils.hasPermissions(activity_Import, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        audioPath = Environment.getExternalStorageDirectory().getPath() + "/ObraTec/" + audioEntry.getName();
                        metadataPath = Environment.getExternalStorageDirectory().getPath() + "/ObraTec/" + metadataEntry.getName();
                    } else {
                        audioPath = activity_Import.getFilesDir().getPath() + "/ObraTec/" + audioEntry.getName();
                        metadataPath = activity_Import.getFilesDir().getPath() + "/ObraTec/" + metadataEntry.getName();
                    }
                    File file = new File(audioPath);
                    File file2 = new File(metadataPath);
                    // A pair is skipped when either destination file already exists, so importing
                    // the same names again adds nothing and deletes nothing.
                    if (!file.exists() && !file2.exists()) {
                        // The non-short-circuit & runs both copies even when the first one fails,
                        // and copied is true only when both succeed.
                        boolean copied = AppSettings.copyToFile(activity_Import, audioEntry.getUri(), file)
                                & AppSettings.copyToFile(activity_Import, metadataEntry.getUri(), file2);
                        JSONObject json = copied ? AppSettings.readJson(file2) : null;
                        // A failed copy or unreadable metadata deletes both copies, so a later
                        // import can try the pair again.
                        if (json != null) {
                            Recording recording = new Recording();
                            try {
                                // load fills the Recording from the copied metadata using the
                                // destination paths; its recordingId is then replaced by the new
                                // id.
                                recording.load(json, file.getPath(), file2.getPath(), activity_Import);
                                recording.recordingId = newRecordingId;
                                activity_Import.recordingDao.insert(recording);
                            } catch (Exception e) {
                                // Without a row the copies are deleted as well.
                                file.delete();
                                file2.delete();
                                throw e;
                            }
                            // The row is inserted before the metadata is rewritten, and the
                            // counter is advanced with it, so the next pair gets a new id even if
                            // the rewrite throws. Such a pair is not counted.
                            AppSettings.setRecordingId();
                            // The in-memory json is edited and then written over the metadata
                            // copy, so the file's meta.recordingId matches the inserted row.
                            JSONObject jSONObject = json.getJSONObject("meta");
                            int oldRecordingId = jSONObject.getInt("recordingId");
                            jSONObject.put("recordingId", newRecordingId);
                            jSONObject.put("oldRecordingId", oldRecordingId);
                            try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file2))) {
                                bufferedWriter.write(json.toString());
                            }
                            importedCount++;
                        } else {
                            file.delete();
                            file2.delete();
                        }
                    }
                }
            } catch (Exception e2) {
                // A failure in one pair is printed and the loop moves on to the next key. Copies
                // deleted earlier stay deleted, and copies kept after an insertion stay in place.
                e2.printStackTrace();
            }
        }
        activity_Import.progressDialog.dismiss();
        // The count excludes pairs that were skipped, that failed, or whose metadata rewrite
        // threw.
        activity_Import.runOnUiThread(new ImportDoneRunnable(activity_Import, importedCount, 1));
    }
}
