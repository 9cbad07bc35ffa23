/*
 * Keeps one pending WebView file request at a time in a process-wide instance. The callback, its
 * parameters and the camera output URI live in fields that answer() clears before delivering a
 * result. init supplies the activity that starts the chooser. The no-argument openFileChooser
 * resumes a request left waiting for the camera permission, and onResult completes it.
 */
package com.android.valnevio.browser.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import timber.log.Timber;

/**
 * Answers a page's file chooser request. When the page asks for capture, the camera permission is
 * requested first (ActivityResult.REQUEST_CAMERA_CAPTURE), then openFileChooser starts the picker
 * (ActivityResult.FILE_SELECTED, with a camera capture offered when the permission is granted) and
 * onResult hands the chosen files to the page. Each request is answered exactly once.
 */
public class UploadHandler {

    /**
     * Created with the class, so getInstance never returns null; the activity still has to be set
     * through init.
     */
    private static final UploadHandler instance = new UploadHandler();

    private Activity activity;
    private ValueCallback<Uri[]> filePathCallback;
    private WebChromeClient.FileChooserParams fileChooserParams;
    private Uri captureUri;

    private UploadHandler() {
    }

    public static UploadHandler getInstance() {
        return instance;
    }

    /**
     * Without an activity every request is answered with null.
     */
    public void init(Activity activity) {
        this.activity = activity;
    }

    public void openFileChooser(ValueCallback<Uri[]> filePathCallback,
                                WebChromeClient.FileChooserParams fileChooserParams) {
        // A request still pending is cancelled, so every callback gets its one answer.
        answer(null);
        this.filePathCallback = filePathCallback;
        this.fileChooserParams = fileChooserParams;
        // Answered at once with null, so the page is not left waiting on a request that cannot
        // start.
        if (activity == null) {
            answer(null);
            return;
        }
        // Only a capture request without the camera permission stops here; the callback stays
        // stored until openFileChooser() or a newer request runs.
        if (fileChooserParams != null && fileChooserParams.isCaptureEnabled()
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                    ActivityResult.REQUEST_CAMERA_CAPTURE);
            return;
        }
        openFileChooser();
    }

    public void openFileChooser() {
        // Nothing to do when the request was already answered, or when init never ran.
        if (filePathCallback == null || activity == null) return;
        Intent pick;
        if (fileChooserParams != null) {
            // The page's own parameters build the picker intent; without them any openable file of
            // any type can be picked.
            pick = fileChooserParams.createIntent();
        } else {
            pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        }
        Intent chooser = Intent.createChooser(pick, null);
        captureUri = null;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            try {
                // Creates an empty image entry for the camera to write into; if this fails the
                // chooser is offered without the camera.
                captureUri = activity.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            } catch (Exception e) {
                Timber.d("UploadHandler: no capture target: %s", e.getMessage());
            }
            if (captureUri != null) {
                Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                // Adds the camera next to the file pickers in the chooser.
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{capture});
            }
        }
        try {
            activity.startActivityForResult(chooser, ActivityResult.FILE_SELECTED);
        } catch (ActivityNotFoundException e) {
            Timber.e("UploadHandler: no file chooser: %s", e.getMessage());
            // With no activity to pick files, the page gets null instead of waiting forever.
            answer(null);
        }
    }

    public void onResult(int resultCode, Intent intent) {
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK) {
            // Multiple selections arrive as ClipData and are checked before the single data URI; a
            // cancelled result leaves result null.
            if (intent != null && intent.getClipData() != null) {
                ClipData clip = intent.getClipData();
                result = new Uri[clip.getItemCount()];
                for (int i = 0; i < result.length; i++) result[i] = clip.getItemAt(i).getUri();
            } else if (intent != null && intent.getData() != null) {
                result = new Uri[]{intent.getData()};
            } else if (captureUri != null) {
                // The camera wrote its picture to captureUri and returned no data.
                result = new Uri[]{captureUri};
            }
        }
        answer(result);
    }

    private void answer(Uri[] result) {
        if (filePathCallback == null) return;
        // The fields are cleared before the callback runs, so a second answer is a no-op and a
        // request started from inside the callback keeps its state.
        ValueCallback<Uri[]> callback = filePathCallback;
        filePathCallback = null;
        fileChooserParams = null;
        captureUri = null;
        callback.onReceiveValue(result);
    }
}
