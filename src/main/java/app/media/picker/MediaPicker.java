/*
 * Runs a media request for a fragment host. It checks for or asks for permissions, launches a
 * gallery or camera intent with a numeric request code, and later turns the activity and
 * permission results into PickerResult objects for the ResultListener. The id, pending flag,
 * capture mode and output path are written by onSaveInstanceState and read back by the
 * constructor, so they survive recreation. The host must forward onActivityResult and
 * onRequestPermissionsResult here. Picked content URIs are copied into app storage by UriCopyTask,
 * while camera output goes straight into a prepared file.
 */
package app.media.picker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MediaPicker {

    /**
     * Set by onRequestPermissionsResult: true only after a denial when an activity is set and the
     * system would not show a rationale for the denied permission.
     */
    public boolean showRationale = false;
    /**
     * True when the last handled permission result used the camera code 322, false for the storage
     * code 321.
     */
    public boolean cameraRequest = false;
    public int requestType;

    public static final String[] WRITE_STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    // Pickers registered under their request id
    public static SparseArray<MediaPicker> pendingRequests = new SparseArray<>();

    /**
     * Prefixing with the class name keeps these keys apart from the host's own saved-state
     * entries; all four are written by onSaveInstanceState and read in the constructor.
     */
    public static final String KEY_IDENTIFIER = MediaPicker.class.getName() + "mIdentifier";
    public static final String KEY_CURRENT_PHOTO_PATH = MediaPicker.class.getName() + "mCurrentPhotoPath";
    public static final String KEY_PENDING = MediaPicker.class.getName() + "mPending";
    public static final String KEY_TAKE = MediaPicker.class.getName() + "mTake";

    public static int IMAGE_TYPE = 1;
    public static int VIDEO_TYPE = 2;

    /**
     * Used only through a cast to FragmentWrapper, which supplies both the fragment that launches
     * intents and the Context.
     */
    public PickerHost host;
    /**
     * May be null; then captures use built-in names and copies use ImageFileFactory or
     * VideoFileFactory. When set, it is cast to FileFactory.
     */
    public FileCreator fileFactory;

    /**
     * Copied into every PickerResult so the listener can match results to requests; it is 0 when
     * nothing was restored.
     */
    public int pickerId;
    /**
     * Decides what onRequestPermissionsResult resumes after a grant: captureImage when true,
     * pickImage when false.
     */
    public boolean capturing;
    /**
     * Absolute path of the camera output file, set before the camera launches; after a pick it
     * holds the path of the copied file.
     */
    public String currentPhotoPath;
    /**
     * Set just before an intent is launched; onActivityResult ignores every call while it is
     * false.
     */
    public boolean awaitingResult;

    public PickerCallbacks callbacks;
    public ResultListener listener;

    /**
     * Starts an image pick under the given id. Below Android Q the pick needs
     * WRITE_EXTERNAL_STORAGE, so without it the listener is asked to request that permission with
     * code 321, and the pick resumes from onRequestPermissionsResult.
     */
    public void startPick(int id) {
        this.requestType = IMAGE_TYPE;
        pickerId = id;
        capturing = false;
        pendingRequests.put(id, this);
        if (requestType == IMAGE_TYPE) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !hasPermissions(WRITE_STORAGE_PERMISSIONS)) {
                listener.onPermissionRequest(WRITE_STORAGE_PERMISSIONS, 321);
            } else {
                pickImage();
            }
        } else if (requestType == VIDEO_TYPE) {
            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
                awaitingResult = true;
                ((FragmentWrapper) host).fragment.startActivityForResult(intent, 114);
            } catch (Exception e) {
                PickerResult result = new PickerResult();
                result.canceled = false;
                result.pickerId = pickerId;
                result.failed = true;
                result.path = null;
                result.error = e;
                listener.onResult(result);
            }
        }

    }

    /**
     * Starts a camera capture under the given id. Without CAMERA permission the listener is asked
     * to request it with code 322, and because capturing is true the capture resumes from
     * onRequestPermissionsResult.
     */
    public void startCapture(int id) {
        this.requestType = IMAGE_TYPE;
        pickerId = id;
        capturing = true;
        pendingRequests.put(id, this);

        if (requestType == IMAGE_TYPE) {
            if (!hasPermissions(CAMERA_PERMISSIONS)) {
                listener.onPermissionRequest(CAMERA_PERMISSIONS, 322);
            } else {
                captureImage();
            }
        } else if (requestType == VIDEO_TYPE) {
            try {
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                File videoFile;
                if (this.fileFactory == null) {
                    Context context = ((FragmentWrapper) host).getContext();
                    File storageDir = null;
                    try {
                        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                        String imageFileName = "Upload_" + timestamp;
                        storageDir = new File(context.getFilesDir(), "videos");
                        if (!storageDir.exists())
                            storageDir.mkdir();

                        videoFile = new File(storageDir, imageFileName);
                    } catch (Exception e) {
                        throw new FileCreator.CreationException();
                    }
                } else {
                    videoFile = ((FileFactory) this.fileFactory).createFile(null, ((FragmentWrapper) host).getContext());
                }
                currentPhotoPath = videoFile.getAbsolutePath();
                Uri photoURI = FileProvider.getUriForFile(((FragmentWrapper) host).getContext(), "com.example.mediaengine.fileprovider", videoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                awaitingResult = true;
                ((FragmentWrapper) host).fragment.startActivityForResult(intent, 115);
            } catch (Exception e) {
                PickerResult result = new PickerResult();
                result.pickerId = pickerId;
                result.failed = true;
                result.canceled = false;
                result.path = null;
                result.error = e;
                listener.onResult(result);
            }
        }
    }

    /**
     * Opens the system content chooser for any image type with request code 112. If launching
     * throws, for example because no app handles the intent, a failed, non-canceled result
     * carrying the exception is sent instead.
     */
    public final void pickImage() {
        try {
            Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
            pickIntent.setType("image/*");
            awaitingResult = true;
            ((FragmentWrapper) host).fragment.startActivityForResult(pickIntent, 112);
        } catch (Exception e) {
            PickerResult result = new PickerResult();
            result.pickerId = pickerId;
            result.canceled = false;
            result.failed = true;
            result.path = null;
            result.error = e;
            listener.onResult(result);
        }
    }

    /**
     * Prepares an output file and launches the camera with request code 113, passing a
     * FileProvider content URI because the other app cannot be handed a raw private file path.
     */
    public final void captureImage() {
        try {
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file;
            // Without a factory the file name has no extension, for example
            // images/Upload_<timestamp> under the app's files directory.
            if (this.fileFactory == null) {
                Context context = ((FragmentWrapper) host).getContext();
                File storageDir = null;
                try {
                    String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    String imageFileName = "Upload_" + timestamp;
                    storageDir = new File(context.getFilesDir(), "images");
                    if (!storageDir.exists())
                        storageDir.mkdir();

                    file = new File(storageDir, imageFileName);
                } catch (Exception e) {
                    throw new FileCreator.CreationException();
                }
            } else {
                file = ((FileFactory) this.fileFactory).createFile(null, ((FragmentWrapper) this.host).getContext());
            }

            // Stored before the launch so the 113 result, which may arrive after the host was
            // recreated, can report where the camera wrote.
            currentPhotoPath = file.getAbsolutePath();
            // The authority must match a FileProvider declared in the manifest; otherwise
            // getUriForFile throws and a failed result is sent.
            Uri photoURI = FileProvider.getUriForFile(((FragmentWrapper) host).getContext(), "com.example.mediaengine.fileprovider", file);

            // Let every camera app write to the output uri
            if (this.activity != null) {
                // Skipped when activity is null. MATCH_DEFAULT_ONLY limits the list to activities
                // that accept the implicit capture intent.
                List<ResolveInfo> resInfoList = activity.getPackageManager()
                        .queryIntentActivities(captureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    activity.grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }

            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            awaitingResult = true;
            ((FragmentWrapper) host).fragment.startActivityForResult(captureIntent, 113);
        } catch (FileFactory.CreationException e) {
            // CreationException comes from creating the output file and is reported the same way
            // as any other failure.
            PickerResult result = new PickerResult();
            result.failed = true;
            result.canceled = false;
            result.pickerId = pickerId;
            result.path = null;
            result.error = e;
            listener.onResult(result);
        } catch (Exception e) {
            PickerResult result = new PickerResult();
            result.canceled = false;
            result.pickerId = pickerId;
            result.failed = true;
            result.path = null;
            result.error = e;
            listener.onResult(result);
        }
    }

    /**
     * Returns true only when every listed permission is granted, so an empty array gives true; the
     * check goes through the fragment's activity, so the fragment must be attached.
     */
    public final boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (((FragmentWrapper) host).fragment.getActivity().checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Records which permission type was answered last and whether its rationale would be hidden;
     * camera is unboxed here, so it must not be null.
     */
    public void setPermissionState(Boolean camera, boolean rationale) {
        showRationale = rationale;
        cameraRequest = camera;
    }

    /**
     * Declares no methods. Callers cast an instance to FileFactory to create files, and
     * CreationException signals that a destination file could not be made.
     */
    public interface FileCreator {
        class CreationException extends Exception {
        }

    }

    /**
     * Optional; when null, captureImage grants no URI permissions and showRationale stays false.
     */
    public Activity activity;



    /**
     * onStart and onFinish bracket the background copy of a picked item and run on the main thread
     * around UriCopyTask.
     */
    public interface PickerCallbacks {
        void onStart();

        void onFinish();
    }

    /**
     * onPermissionRequest asks the host to request the permissions with the given code, and that
     * outcome must be passed back to onRequestPermissionsResult; onResult receives every outcome.
     */
    public interface ResultListener {
        void onResult(PickerResult result);
        void onPermissionRequest(String[] permissions, int requestCode);
    }

    /**
     * In every result built here, canceled true comes with failed true. Error is set only for
     * failures other than a cancel or a denial, and path is set only on success.
     */
    public static class PickerResult {
        public boolean canceled;
        public boolean failed;
        public String path;
        public Exception error;
        public int pickerId;
    }

    /**
     * A non-null savedInstance restores the fields written by onSaveInstanceState and registers
     * the picker again under the restored id; a missing capture flag defaults to true. Without a
     * bundle the picker starts idle with id 0.
     */
    public MediaPicker(Bundle savedInstance, PickerHost host, ResultListener result, FileCreator ffactory, PickerCallbacks callbacks) {
        this.host = host;
        this.listener = result;
        this.fileFactory = ffactory;
        String path = null;
        if (savedInstance != null) {
            pickerId = savedInstance.getInt(MediaPicker.KEY_IDENTIFIER, 0);
            pendingRequests.put(pickerId, this);
            path = savedInstance.containsKey(MediaPicker.KEY_CURRENT_PHOTO_PATH) ? savedInstance.getString(MediaPicker.KEY_CURRENT_PHOTO_PATH) : null;
            awaitingResult = savedInstance.getBoolean(MediaPicker.KEY_PENDING, false);
            capturing = savedInstance.getBoolean(MediaPicker.KEY_TAKE, true);
        } else {
            awaitingResult = false;
            capturing = true;
            pickerId = 0;
        }
        currentPhotoPath = path;
        this.callbacks = callbacks;
    }

    /**
     * Returns true for codes 112 to 115 while a result is awaited. A cancel is reported before the
     * code is checked, so the cases below act only on RESULT_OK.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!awaitingResult) return false;

        if (resultCode == Activity.RESULT_CANCELED) {
            PickerResult result = new PickerResult();
            result.pickerId = pickerId;
            result.failed = true;
            result.canceled = true;
            result.path = null;
            listener.onResult(result);
        }

        switch (requestCode) {
            case 112:
                if (resultCode == Activity.RESULT_OK) {
                    // The content URI is copied into a local file named after its MIME type, and
                    // the result is delivered from onPostExecute on the main thread.
                    Uri uri = data.getData();
                    new UriCopyTask(((FragmentWrapper) host).getContext(),
                            this.fileFactory == null ? new ImageFileFactory() : this.fileFactory) {
                        @Override
                        public void onPreExecute() {
                            if (callbacks != null) callbacks.onStart();
                        }

                        @Override
                        public void onPostExecute(String s) {
                            super.onPostExecute(s);
                            if (callbacks != null) callbacks.onFinish();
                            // The copy's path replaces currentPhotoPath; null means the copy
                            // failed, and the task's error, or a generic exception, is reported
                            // instead.
                            currentPhotoPath = s;
                            if (currentPhotoPath != null) {
                                PickerResult result = new PickerResult();
                                result.pickerId = pickerId;
                                result.failed = false;
                                result.canceled = false;
                                result.path = currentPhotoPath;
                                result.error = null;
                                listener.onResult(result);
                            } else {
                                PickerResult result = new PickerResult();
                                result.pickerId = pickerId;
                                result.failed = true;
                                result.canceled = false;
                                result.path = null;
                                Exception e = this.error != null ? this.error : new Exception("Unable to extract selected image.");
                                result.error = e;
                                listener.onResult(result);
                            }
                        }
                    }.execute(uri);
                }
                return true;
            case 113:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera wrote into the prepared file, so only the remembered path is
                    // reported and the intent data is not read.
                    PickerResult result = new PickerResult();
                    result.pickerId = pickerId;
                    result.failed = false;
                    result.canceled = false;
                    result.path = currentPhotoPath;
                    result.error = null;
                    listener.onResult(result);
                }
                return true;
            case 114:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    new UriCopyTask(((FragmentWrapper) host).getContext(),
                            this.fileFactory == null ? new VideoFileFactory() : this.fileFactory) {
                        @Override
                        public void onPreExecute() {
                            if (callbacks != null) callbacks.onStart();
                        }

                        @Override
                        public void onPostExecute(String s) {
                            super.onPostExecute(s);
                            if (callbacks != null) callbacks.onFinish();
                            currentPhotoPath = s;
                            if (currentPhotoPath != null) {
                                PickerResult result = new PickerResult();
                                result.canceled = false;
                                result.pickerId = pickerId;
                                result.failed = false;
                                result.path = currentPhotoPath;
                                result.error = null;
                                listener.onResult(result);
                            } else {
                                PickerResult result = new PickerResult();
                                result.failed = true;
                                result.canceled = false;
                                result.pickerId = pickerId;
                                result.path = null;
                                Exception e = this.error != null ? this.error : new Exception("Unable to extract selected image.");
                                result.error = e;
                                listener.onResult(result);
                            }
                        }
                    }.execute(uri);
                }
                return true;
            case 115:
                if (resultCode == Activity.RESULT_OK) {
                    PickerResult result = new PickerResult();
                    result.canceled = false;
                    result.failed = false;
                    result.pickerId = pickerId;
                    result.path = currentPhotoPath;
                    result.error = null;
                    listener.onResult(result);
                }
                return true;
        }

        return false;
    }

    /**
     * Handles only codes 321 and 322 and returns false for any other. The camera flag is set from
     * the code, and the rationale flag is recomputed only on a denial of the first permission.
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 321 || requestCode == 322) {
            setPermissionState(requestCode == 322, false);
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0]))
                    setPermissionState(requestCode == 322, true);
                else setPermissionState(requestCode == 322, false);
            }
        } else {
            return false;
        }


        // success starts false for an empty array, and the loop overwrites it for each entry, so
        // the last grant decides; with one permission, as requested here, that entry is the only
        // one.
        boolean success = grantResults.length > 0;
        for (int grant : grantResults) success = grant == PackageManager.PERMISSION_GRANTED;

        if (success) {
            // Resumes the pending action: capturing true relaunches the camera, false relaunches
            // the image chooser.
            if (capturing) {
                captureImage();
            } else {
                pickImage();
            }
        } else {
            // A denial is reported as both failed and canceled, with no error attached.
            PickerResult result = new PickerResult();
            result.pickerId = pickerId;
            result.failed = true;
            result.canceled = true;
            result.path = null;
            listener.onResult(result);
        }

        return success;
    }

    /**
     * Must be called from the host's own onSaveInstanceState. Passing that bundle to the
     * constructor after recreation lets a 113 result still find its output path.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_CURRENT_PHOTO_PATH, currentPhotoPath);
        outState.putInt(KEY_IDENTIFIER, pickerId);
        outState.putBoolean(KEY_PENDING, awaitingResult);
        outState.putBoolean(KEY_TAKE, capturing);
    }
}
