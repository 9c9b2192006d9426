// Library code that the code shrinker merged into TypedWrapper.java. No job of the app reaches it,
// and the real packages (core ContentInfoCompat, InputContentInfoCompat, SoftwareKeyboardControllerCompat
// and AccessibilityNodeProviderCompat, fragment DialogFragment and FragmentController, drawerlayout,
// profileinstaller, emoji2) provide it. Moved here as it stood (first-commit line numbers given);
// this file is kept out of the build.

// Imports that only this code uses
import viewcompat.CompatContent;
import viewcompat.ContentInfoApi31Impl;
import viewcompat.Callback;
import viewcompat.Holder;
import viewcompat.Wrapper;
import accessibility.Api26Helper;
import accessibility.Handle;
import accessibility.LegacyHelper;
import accessibility.TabInfo;
import text.emoji.EmojiEditTextHelper;
import content.ContentSink;
import drawer.DrawerAction;
import inputcontent.UriContent;
import refresh.Refreshable;
import sequence.Entries;
import profile.InstallerCallback;
import support.BuilderCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Q_2;
import androidx.fragment.app.s_2;
import androidx.lifecycle.LifecycleOwner;
import androidx.profileinstaller.ProfileInstallReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;

// Line 119: the interfaces only this code implements
public class TypedWrapper implements ContentSink, Callback, Holder, Handle, Observer, Refreshable, Entries, DrawerAction, InstallerCallback {

// Lines 281-302
    public TypedWrapper(int index) {
        // This constructor assigns target only for index 7 and 29; for any other index it sets
        // nothing but kind.
        kind = index;
        switch (index) {
            case 7:
                // Kind 7 picks its helper by release: API 26 and up get Api26Helper, older
                // releases LegacyHelper, and each is built around this wrapper.
                if (Build.VERSION.SDK_INT >= 26) {
                    target = new Api26Helper(this);
                } else {
                    target = new LegacyHelper(this);
                }
                break;
            case 29:
                target = new LinkedHashMap<>();
                break;
        }
    }


// Lines 305-306
        // The default branch is written before cases 19, 14 and 16. In Java that is still only the
        // fallback, so those cases are reached normally.

// Lines 445-465
            default:
                /**
                 * Casting data to LifecycleOwner throws ClassCastException for any other non-null
                 * type. A null data does nothing; otherwise target must be a DialogFragment.
                 */
                if ((LifecycleOwner) data != null) {
                    DialogFragment g = (DialogFragment) target;
                    if (g.mShowsDialog) {
                        View view = g.requireView();
                        // When the fragment shows as a dialog, its view becomes the dialog's
                        // content, so it may not have a parent yet. A view already placed in a
                        // container ends here with IllegalStateException instead of being moved.
                        if (view.getParent() != null) {
                            throw new IllegalStateException("DialogFragment can not be attached to a container view");
                        }
                        if (g.mDialog != null) {
                            if (FragmentManager.isLoggingEnabled(3)) {
                                Log.d("FragmentManager", "DialogFragment " + this + " setting the content view on " + g.mDialog);
                            }
                            g.mDialog.setContentView(view);
                        }
                    }
                }
                break;

// Lines 549-754
    public TypedWrapper(View view) {
        // Kind 5 picks by release: from API 30 it uses a ContentInfoApi31Impl built from 4 and the
        // view, with its view field set again; below that, a nested TypedWrapper built from 4 and
        // the view.
        kind = 5;
        if (Build.VERSION.SDK_INT >= 30) {
            ContentInfoApi31Impl p = new ContentInfoApi31Impl(4, view);
            p.view = view;
            target = p;
        } else {
            target = new TypedWrapper(4, view);
        }
    }

    /**
     * The getters cast target straight to android.view.ContentInfo, so they work only when target
     * is one, as the kind-3 constructor stores; on other kinds they throw ClassCastException.
     */
    @Override
    public ContentInfo getContentInfo() {
        return (ContentInfo) target;
    }

    @Override
    public int getSource() {
        return ((ContentInfo) target).getSource();
    }

    @Override
    public ClipData getClip() {
        return ((ContentInfo) target).getClip();
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) target).getFlags();
    }

    /**
     * target must be the ContentInfo.Builder that the kind-2 constructor stores. The built
     * ContentInfo goes into a new kind-3 TypedWrapper that a new Wrapper then holds.
     */
    @Override
    public Wrapper build() {
        return new Wrapper(new TypedWrapper(((ContentInfo.Builder) target).build()));
    }

    /**
     * Each setter passes the builder in target and its argument on to BuilderCompat.
     */
    @Override
    public void setExtras(Bundle bundle) {
        BuilderCompat.setExtras((ContentInfo.Builder) target, bundle);
    }

    @Override
    public void setFlags(int i) {
        BuilderCompat.setFlags((ContentInfo.Builder) target, i);
    }

    @Override
    public void setLinkUri(Uri uri) {
        BuilderCompat.setLinkUri((ContentInfo.Builder) target, uri);
    }

    @Override
    public void onInstallResult(int result, Serializable data) {
        // The code is turned into a name only for the log line. A code of 9, 0 or anything outside
        // 1 to 11 keeps the empty string, but it is still logged and stored.
        String resultCodeString="";
        switch (result) {
            case 1:
                resultCodeString="RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                resultCodeString="RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                resultCodeString="RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                resultCodeString="RESULT_NOT_WRITABLE";
                break;
            case 5:
                resultCodeString="RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                resultCodeString="RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                resultCodeString="RESULT_IO_EXCEPTION";
                break;
            case 8:
                resultCodeString="RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                resultCodeString="RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                resultCodeString="RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
        }
        // Codes 6, 7 and 8 log at error level with data cast to Throwable, so data must be a
        // Throwable or null for them. The code is then set on the ProfileInstallReceiver in target
        // in every case.
        if (result == 6 || result == 7 || result == 8) {
            Log.e("ProfileInstaller", resultCodeString, (Throwable) data);
        } else {
            Log.d("ProfileInstaller", resultCodeString);
        }
        ((ProfileInstallReceiver)target).setResultCode(result);
    }

    @Override
    public void logCompressedProfile() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public void refresh() {
        ((Q_2)target).a();
    }

    @Override
    public Iterator iterator() {
        return ((List)target).iterator();
    }

    public TabInfo getSelectedTab(int i) {
        return null;
    }

    public TabInfo findTab(int i) {
        return null;
    }

    public boolean onPerformAction(int action, int arg, Bundle extras) {
        return false;
    }

    public void flushPendingActions() {
        ((s_2)target).l.N();
    }

    /**
     * The drawer is closed only when DrawerLayout.o accepts the view and d.j(v) is not 2. Then
     * d.c(v, true) runs and true is returned; otherwise nothing changes and the result is false.
     */
    @Override
    public boolean closeDrawer(View v) {
        DrawerLayout d=(DrawerLayout)target;
        if (!DrawerLayout.o(v) || d.j(v) == 2) {
            return false;
        }
        d.c(v, true);
        return true;
    }

    /**
     * A null target does nothing. The literal is the value of Context.INPUT_METHOD_SERVICE, and
     * hiding uses the view's window token with flags 0.
     */
    public void hideKeyboard() {
        View v=(View)target;
        if (v != null) {
            Context context = v.getContext();
            InputMethodManager i = (InputMethodManager) context.getSystemService("input_method");
            i.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Only kind 3 prints its ContentInfo as ContentInfoCompat{...}; every other kind uses
     * Object.toString.
     */
    @Override
    public String toString() {
        switch (kind) {
            case 3:
                return "ContentInfoCompat{" + (ContentInfo) target + "}";
            default:
                return super.toString();
        }
    }

    public TypedWrapper(Uri uri, ClipDescription clipDescription, Uri uri2) {
        kind = 8;
        // Kind 8 uses UriContent from API 25 and CompatContent below it, with an extra 2. Both
        // receive the same two URIs and description.
        if (Build.VERSION.SDK_INT >= 25) {
            target = new UriContent(uri, clipDescription, uri2);
        } else {
            target = new CompatContent(uri, clipDescription, uri2, 2);
        }
    }

    public TypedWrapper(EditText editText) {
        kind = 12;
        target = new TaggedHolder(editText);
    }

    public TypedWrapper(TextView textView) {
        kind = 13;
        target = new EmojiEditTextHelper(textView);
    }

    public TypedWrapper(ContentInfo contentInfo) {
        kind = 3;
        // null check
        contentInfo.getClass();
        target = contentInfo;
    }

    public TypedWrapper(ClipData clipData, int source) {
        kind = 2;
        // build() and the setters cast target back to ContentInfo.Builder, so createBuilder must
        // return that platform type.
        target = BuilderCompat.createBuilder(clipData, source);
    }

}
