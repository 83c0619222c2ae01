/*
 * Builds timestamped destination files in a subfolder of the app's private files directory,
 * creating the folder when it is absent; any failure is rethrown as CreationException.
 */
package app.media.picker;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileFactory implements MediaPicker.FileCreator {

    public String extension;
    public String directory;

    public FileFactory(String extension, String directory) {
        this.extension = extension;
        this.directory = directory;
    }

    public File createFile(String extension, Context context) throws CreationException {

        try {
            String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String ext = extension != null ? extension : this.extension;
            // A non-null argument overrides the field; "jpg" and ".jpg" both give a single dot, as
            // in Upload_<timestamp>.jpg, and a null extension leaves no suffix.
            String imageFileName = "Upload_" + timestamp
                    + (ext == null ? "" : (ext.startsWith(".") ? ext : "." + ext));
            File storageDir = new File(context.getFilesDir(), this.directory);
            if (!storageDir.exists())
                storageDir.mkdir();

            return new File(storageDir, imageFileName);
        } catch (Exception e) {
            throw new CreationException();
        }
    }
}
