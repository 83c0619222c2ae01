/*
 * Image helpers for chat and profile media. They read a file into bytes on a background thread,
 * with the result delivered through ImageCallback. They also encode a Bitmap as JPEG bytes, and
 * decode a large photo file down-sampled and turned upright using its EXIF orientation. A
 * contact's photo is loaded with the ic_user drawable as the fallback.
 */
package app.gogo.driver.support;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.justimaginethat.gogodriver.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils
{
	/**
	 * onStart fires before the background read begins, then exactly one of onLoaded or onError
	 * fires afterwards; AsyncTask runs both pre- and post-execute steps on the UI thread.
	 */
	public interface ImageCallback
	{
		public void onStart();
		public void onLoaded(byte[] imageData);
		public void onError();
	}
	
	public static void readFileAsync(File file, ImageCallback callback)
	{
		// The thread pool executor lets several file reads run in parallel instead of queuing
		// behind other AsyncTasks.
		new AsyncTask<File, Void, Void>()
		{
			// Stays null on any failure, and onPostExecute treats null as an error; it is set only
			// after the whole file has been read and the stream closed.
			public byte[] result = null;
			
			@Override
			public void onPreExecute()
			{
				super.onPreExecute();
				callback.onStart();
			}
			
			@Override
			public Void doInBackground(File... file)
			{
				try
				{
					InputStream inputStream = null;
					byte[] bytes;
					
					try
					{
						inputStream = new FileInputStream(file[0]);
						
						ByteArrayOutputStream buffer = new ByteArrayOutputStream();
						
						int read;
						// The file is copied in chunks of up to this size until read returns -1 at
						// end of stream.
						byte[] data = new byte[65535];
						
						while ((read = inputStream.read(data)) != -1)
						{
							buffer.write(data, 0, read);
						}
						
						bytes = buffer.toByteArray();
					}
					catch (Throwable t)
					{
						// Closes the stream before rethrowing so the outer catch only has to log;
						// result stays null, so onError follows.
						if (inputStream != null) inputStream.close();
						throw t;
					}
					
					if (inputStream != null) inputStream.close();
					result = bytes;
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				
				return null;
			}
			
			@Override
			public void onPostExecute(Void _null)
			{
				super.onPostExecute(_null);
				
				if (result == null) callback.onError();
				else callback.onLoaded(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file);
	}
	
	public static byte[] toJpegBytes(Bitmap image)
	{
		if (image == null) return null;
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Quality 100 is the highest JPEG quality, trading size for fidelity; a null image returns
		// null before any encoding.
		image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		return stream.toByteArray();
	}
	
	public static Bitmap decodeRotatedBitmap(String filePath)
	{
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		int sampleSize = 1, width = -1, height = -1;
		
		int i = 10;
		
		// Tries the bounds-only decode up to 10 times until both dimensions are known; if every
		// try fails they stay -1, and the sampling loop then keeps sampleSize at 1.
		while (i > 0 && (width == -1 || height == -1))
		{
			i--;
			
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			
			height = options.outHeight;
			width = options.outWidth;
		}
		
		// Calculate inSampleSize
		options.inJustDecodeBounds = false;
		
		while ((height / sampleSize) >= 512 && (width / sampleSize) >= 512) sampleSize *= 2;
		
		// The sample size doubles while both scaled dimensions stay at least 512. For a 3000x2000
		// photo, 1 gives 3000x2000, 2 gives 1500x1000, and 4 gives 750x500, where 500 is below
		// 512, so 4 is used.
		options.inSampleSize = sampleSize;
		Bitmap bitmap, rotatedBitmap;
		bitmap = BitmapFactory.decodeFile(filePath, options);
		if (bitmap == null) return null;
		try (FileInputStream exifStream = new FileInputStream(new File(filePath)))
		{
			// Read EXIF Data
			androidx.exifinterface.media.ExifInterface exif = new androidx.exifinterface.media.ExifInterface(exifStream);
			// Defaults to 1, the normal orientation, when the file carries no orientation tag.
			int orientation = exif.getAttributeInt(androidx.exifinterface.media.ExifInterface.TAG_ORIENTATION, 1);
			
			// Rotate Bitmap according to the EXIF orientation value
			int rotate = 0;
			
			// Mirrored orientations share the rotation of their unmirrored neighbour (5 with 8, 7
			// with 6, 4 with 3). Only a rotation is built, so no flip is applied, and 2 or any
			// unknown value leaves the bitmap unrotated.
			switch (orientation)
			{
				case 8:
				case 5:
					rotate = 270;
					break;
					
				case 6:
				case 7:
					rotate = 90;
					break;
					
				case 3:
				case 4:
					rotate = 180;
					break;
					
				case 2:
				default:
					break;
			}
			
			Matrix mat = new Matrix();
			mat.postRotate(rotate);
			
			rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			
			// If the EXIF data cannot be read, the down-sampled bitmap is returned as decoded,
			// without rotation.
			rotatedBitmap = bitmap;
		}
		
		return rotatedBitmap;
	}
	
	public static Bitmap loadContactPhoto(Context context, String contactId)
	{
		if (contactId == null) return null;
		
		// The placeholder is decoded first, so any failure below still returns ic_user rather than
		// null; only a null id returns null.
		Bitmap photo = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_user);
		
		// A non-numeric id makes the Long constructor throw inside the try, which is caught and
		// falls back to the placeholder.
		try (InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(contactId))))
		{
			// The stream is null when the contact has no photo, which keeps the placeholder.
			if (inputStream != null) photo = BitmapFactory.decodeStream(inputStream);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return photo;
	}
	
}
