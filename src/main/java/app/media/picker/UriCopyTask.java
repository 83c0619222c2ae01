/*
 * Copies the content behind a URI into a new app-private file on a background thread and returns
 * the file's absolute path, or null on failure. The destination comes from the FileFactory, given
 * an extension looked up from the URI's MIME type when the resolver reports one. A failure is kept
 * in error for onPostExecute overrides, and any partly written file is deleted.
 */
package app.media.picker;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UriCopyTask extends AsyncTask<Uri, Void, String> {

    public Context context;
    public MediaPicker.FileCreator fileFactory;
    public Exception error;

    public UriCopyTask(Context context, MediaPicker.FileCreator fileFactory) {
        this.context = context;
        this.fileFactory = fileFactory;
    }

    @Override
    public String doInBackground(Uri... uris) {
        // Only the first URI is copied; with none, the result is null and error stays unset.
        if (uris == null || uris.length == 0) {
            return null;
        }

        File file = null;
        Uri uri = uris[0];
        try {
            ContentResolver cr = context.getContentResolver();
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            // For example, a type of image/png maps to png and gives Upload_<timestamp>.png; an
            // unknown type falls back to the factory's default extension.
            if (cr.getType(uri) != null && mime.getExtensionFromMimeType(cr.getType(uri)) != null) {
                file = ((FileFactory) fileFactory).createFile(mime.getExtensionFromMimeType(cr.getType(uri)), context);
            } else {
                file = ((FileFactory) fileFactory).createFile(null, context);
            }

            try (InputStream inputStream = context.getContentResolver().openInputStream(uri);
                 OutputStream outputStream = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }
            }

            return file.getAbsolutePath();

        } catch (Exception e) {
            e.printStackTrace();
            error = e;
            // Remove the partially written copy
            if (file != null) {
                try {
                    file.delete();
                } catch (Exception e1) {
                }
            }
        }

        return null;
    }
}
