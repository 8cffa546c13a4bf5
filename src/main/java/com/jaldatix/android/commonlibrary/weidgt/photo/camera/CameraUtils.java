/*
 * Runs the camera flow through static state shared by all callers. A caller sets the listener,
 * calls requestPermissionCamera, and on onSuccess calls openCamera. openCamera inserts an empty
 * media store image, remembers its uri and the opening activity's class, and starts the camera
 * writing into that entry. The activity passes its result to onActivityResult here, which consumes
 * the saved uri through getTakePhotoFilePath and hands the file path to onAlbumPath. Only one
 * capture can be pending at a time, since a second openCamera overwrites the saved uri.
 */
package com.jaldatix.android.commonlibrary.weidgt.photo.camera;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.jaldatix.android.commonlibrary.weidgt.photo.album.utils.PhotoMetadataUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

/**
 * Takes a photo with the system camera. The photo is written to a new media store entry, so it
 * also shows in the albums. One listener at a time hears the permission answer and the photo's
 * path.
 */
public final class CameraUtils {
    /**
     * Sent with startActivityForResult and matched by isFromCapture, so it must not collide with
     * the activity's other request codes.
     */
    private static final int REQUEST_CODE_CAPTURE = 30002;
    private static final String PERMISSION_FRAGMENT_TAG = "comm_camera_permission";

    /**
     * Static, so it keeps its listener, and whatever that listener references, until clearListener
     * or a new set.
     */
    private static OnCameraListener mCameraListener;
    /**
     * The media store entry the camera writes to, and the class of the screen that opened it.
     */
    private static Uri mCaptureUri;
    private static String mCaptureClassName;

    public interface OnCameraListener {
        /**
         * The camera permission was granted.
         */
        void onSuccess();

        /**
         * The path of the photo just taken.
         */
        void onAlbumPath(String urlPath);

        void onError();
    }

    private CameraUtils() {
    }

    public static void setMCameraListener(OnCameraListener cameraListener) {
        mCameraListener = cameraListener;
    }

    public static void clearListener() {
        mCameraListener = null;
    }

    /**
     * Asks for the camera and storage permissions; the listener hears onSuccess or onError.
     *
     * @param isCut whether the photo is going to be cropped afterwards (the caller does that)
     */
    public static void requestPermissionCamera(FragmentActivity activity, boolean isCut) {
        // The headless fragment is found by tag or added once, so repeated requests reuse it.
        // commitNow attaches it before RxPermissions uses it.
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment host = fm.findFragmentByTag(PERMISSION_FRAGMENT_TAG);
        if (host == null) {
            host = new Fragment();
            fm.beginTransaction().add(host, PERMISSION_FRAGMENT_TAG).commitNow();
        }
        // RxPermissions emits true only when every requested permission is granted.
        new RxPermissions(host)
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) {
                        // With no listener, the answer is dropped.
                        if (mCameraListener == null) {
                            return;
                        }
                        if (granted) {
                            mCameraListener.onSuccess();
                        } else {
                            mCameraListener.onError();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // An error from the permission request is also reported as onError.
                    @Override
                    public void accept(Throwable throwable) {
                        if (mCameraListener != null) {
                            mCameraListener.onError();
                        }
                    }
                });
    }

    /**
     * Opens the system camera; the result comes back to activity's onActivityResult.
     */
    public static void openCamera(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app can take the photo, an error is reported instead of starting an intent that
        // would throw ActivityNotFoundException.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            if (mCameraListener != null) {
                mCameraListener.onError();
            }
            return;
        }
        ContentValues values = new ContentValues();
        // The display name carries the current time in milliseconds.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = null;
        try {
            // The insert can throw, for example without storage access. A throw and a null uri
            // both end in onError.
            uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException ignored) {
            // Reported below as an error.
        }
        if (uri == null) {
            if (mCameraListener != null) {
                mCameraListener.onError();
            }
            return;
        }
        // Kept in a static field because the result arrives later through a separate
        // onActivityResult call.
        mCaptureUri = uri;
        // Only an activity of this class passes the check in onActivityResult.
        mCaptureClassName = activity.getClass().getName();
        // The camera writes the full-size photo into the inserted entry instead of returning a
        // thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write to this content uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CODE_CAPTURE);
    }

    public static boolean isFromCapture(int requestCode) {
        return requestCode == REQUEST_CODE_CAPTURE;
    }

    /**
     * The path of the photo just taken, or null when this is no capture result or it was
     * cancelled (the empty media store entry is then removed).
     */
    public static String getTakePhotoFilePath(int requestCode, int resultCode) {
        if (!isFromCapture(requestCode) || mCaptureUri == null) {
            return null;
        }
        Uri uri = mCaptureUri;
        // Cleared before anything else, so a result is handled once and a second call returns
        // null.
        mCaptureUri = null;
        if (resultCode != Activity.RESULT_OK) {
            // A cancelled or failed capture leaves the inserted entry empty, so it is deleted;
            // errors from the delete are ignored.
            try {
                com.blankj.utilcode.util.Utils.getApp().getContentResolver().delete(uri, null, null);
            } catch (RuntimeException ignored) {
                // Nothing left to clean up.
            }
            return null;
        }
        // Resolves the entry's data column to a file path; gives null if the media store has none.
        return PhotoMetadataUtils.getPath(uri);
    }

    /**
     * Hands the path of a photo taken from the screen className to the listener.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data, String className, Context context) {
        // A result for another screen leaves the saved uri in place for the screen that opened the
        // camera.
        if (!isFromCapture(requestCode) || mCaptureUri == null || !className.equals(mCaptureClassName)) {
            return;
        }
        String path = getTakePhotoFilePath(requestCode, resultCode);
        // A cancelled capture gives null, so the listener hears nothing about it.
        if (path != null && mCameraListener != null) {
            mCameraListener.onAlbumPath(path);
        }
    }
}
