/*
 * Stores Serializable objects as files in the app cache directory and records each one in
 * CacheDatabase under a string key. save writes the object with Java serialization and then
 * inserts or updates the row. load looks up the row and reads the file back, and isExpired
 * compares the row's life value with an age the caller gives. All three lock on the same
 * CacheManager, so their steps for one instance never interleave.
 */
package app.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CacheManager
{

	public Context context;
	public CacheDatabase database;
	public static CacheManager instance;

	public CacheManager(Context context)
	{
		this.context = context;
		database = new CacheDatabase(this.context);
	}

	/**
	 * Builds a path in the cache directory named by the MD5 digest of the key's bytes as 32
	 * lowercase hex characters. If MD5 is unavailable, it uses the key with a few separator
	 * characters replaced instead.
	 */
	public final String buildCachePath(String key)
	{
		String s = null;
		String s1 = null;
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// fall back to a sanitized key below
		}
		if(digest != null)
		{
			byte abyte0[] = digest.digest(key.getBytes());
			StringBuffer stringbuffer = new StringBuffer();
			for(int k = 0; k < abyte0.length; k++)
			{
				// Setting bit 8 forces three hex digits, so substring(1, 3) keeps a zero-padded
				// two-digit byte. For example, byte 0x0A gives 0x10A, then "10a", then "0a".
				int i3 = 256 | abyte0[k] & 255;
				String s2 = Integer.toHexString(i3).substring(1, 3);
				stringbuffer.append(s2);
			}

			s1 = stringbuffer.toString();
		} else
		{
			String s3 = key.replace("/", "l").replace(":", "+");
			s = s3.replace("~", "s");
		}
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(context.getCacheDir()).append(File.separator);
		if(s1 != null)
		{
			s = s1;
		}

		stringBuilder.append(s);
		return stringBuilder.toString();
	}

	private static void closeQuietly(Closeable closeable)
	{
		if(closeable != null)
		{
			try
			{
				closeable.close();
			} catch(IOException e)
			{
			}
		}
	}

	public static void initialize(Context context)
	{
		// Only the first call creates the shared instance; later calls keep it and ignore their
		// context.
		if(instance == null)
		{
			instance = new CacheManager(context);
		}
	}

	public Serializable load(String s, CachePolicy policy)
	{
		Serializable serializable = null;
		CacheManager cachemanager = this;
		synchronized(cachemanager){

		java.lang.System.currentTimeMillis();
		CacheEntry cacheentry = database.findByResource(s);
		// Returns null when there is no row, when the file cannot be read, or when the row's file
		// is gone.
		if(cacheentry == null){}else
		{
			File file = new File(cacheentry.location);
			if(file.exists())
			{
				FileInputStream fileinputstream = null;
				ObjectInputStream objectinputstream = null;
				try
				{
					fileinputstream = new FileInputStream(file);
					objectinputstream = new ObjectInputStream(fileinputstream);
					serializable = (Serializable)objectinputstream.readObject();
					objectinputstream.close();
					fileinputstream.close();
				} catch(Exception exception)
				{
					exception.printStackTrace();
				} catch(Error error)
				{
					error.printStackTrace();
				} finally
				{
					closeQuietly(objectinputstream);
					closeQuietly(fileinputstream);
				}
			}
			else
			{
				// A row whose file has disappeared is deleted, so later lookups also see no entry.
				database.deleteByResource(s);
			}
		}}

		return serializable;
	}

	public synchronized boolean isExpired(String s,long l)
	{
		CacheEntry cacheentry = database.findByResource(s);
		boolean flag;
		if(cacheentry == null)
		{
			flag = true;
		} else
		{
			// life holds the time the object was last written, so this difference is its age in
			// milliseconds. For example, an object written at 1000 and checked at 5000 has age
			// 4000, which exceeds l = 3000, so it counts as expired.
			long l1 = java.lang.System.currentTimeMillis() - cacheentry.life;
			if(l >= l1)
				flag = false;
			else
				flag = true;
		}
		return flag;
	}

	public boolean save(String key, Serializable serializable)
	{
		boolean flag = false;
		CacheManager cachemanager = this;
		synchronized(cachemanager)
		{
			if(context == null)
			{
				// Without a context nothing is written and false is returned.
				return flag;
			}
			SQLiteDatabase sqlitedatabase = null;
			CacheEntry cacheentry1 = database.findByResource(key);
			boolean flag1;
			CacheEntry cacheentry;

			if(cacheentry1 == null)
				flag1 = false;
			else
				flag1 = true;
			String s;
			if(flag1)
				s = cacheentry1.location;
			else
				s = buildCachePath(key);
			// an existing entry counts as saved even when rewriting its file fails
			cacheentry = cacheentry1;
			File file = new File(s);
			if(flag1)
			{
				boolean flag3 = false;
				FileOutputStream fileoutputstream = null;
				ObjectOutputStream objectoutputstream = null;
				try
				{
					fileoutputstream = new FileOutputStream(file);
					objectoutputstream = new ObjectOutputStream(fileoutputstream);
					objectoutputstream.writeObject(serializable);
					objectoutputstream.flush();
					fileoutputstream.flush();
					objectoutputstream.close();
					fileoutputstream.close();
					flag3 = true;
				} catch(Exception exception1)
				{
					exception1.printStackTrace();
				}
				catch(Error error)
				{
					error.printStackTrace();
				}
				finally
				{
					closeQuietly(objectoutputstream);
					closeQuietly(fileoutputstream);
				}
				if(flag3)
				{
					// This constructor takes its arguments in a different order: life becomes the
					// current time, while size and lastAccess are copied from the stored entry, so
					// the row keeps its earlier size.
					cacheentry = new CacheEntry(key, s, java.lang.System.currentTimeMillis(), cacheentry1, file.length(), 0L);
					CacheDatabase cachedatabase = database;
					CacheEntry cacheentry2 = cacheentry;
					long l = cachedatabase.updateEntry(cacheentry2);
				}
			} else
			{
				if(file.exists())
				{
					// pick the first free name by appending a counter to the base path
					String base = s;
					// With base path p the candidates are p0, p1, p2 and so on, stopping at the
					// first name that does not exist.
					int i = 0;
					do
					{
						StringBuilder stringbuilder1 = new StringBuilder();
						StringBuilder stringbuilder2 = stringbuilder1.append(base);
						String s1 = String.valueOf(i);
						StringBuilder stringbuilder3 = stringbuilder2.append(s1);
						s = stringbuilder3.toString();
						File file1 = new File(s);
						file = file1;
						i++;
					} while(file.exists());
				}
				FileOutputStream fileoutputstream1 = null;
				ObjectOutputStream objectoutputstream1 = null;
				try{
					fileoutputstream1 = new FileOutputStream(file);
					objectoutputstream1 = new ObjectOutputStream(fileoutputstream1);
					objectoutputstream1.writeObject(serializable);
					objectoutputstream1.flush();
					fileoutputstream1.flush();
					objectoutputstream1.close();
					fileoutputstream1.close();
					flag = true;
				} catch(Exception exception)
				{
					exception.printStackTrace();
				}
				catch(Error error)
				{
					error.printStackTrace();
				}
				finally
				{
					closeQuietly(objectoutputstream1);
					closeQuietly(fileoutputstream1);
				}

				if (flag) {
					 // A new row records the written file's length, a last access of 0 and the
					 // current time as life.
					 cacheentry = new CacheEntry(key,s, file.length(),  0L, java.lang.System.currentTimeMillis());
					 CacheDatabase cachedatabase1 = database;
					 sqlitedatabase = cachedatabase1.getWritableDatabase();
					 // insertOrThrow sits outside the try, so a failed insert throws an
					 // SQLException to the caller after the file is already written.
					 sqlitedatabase.insertOrThrow("cache", null,cachedatabase1.toContentValues(cacheentry));
				}
			}

			if (cacheentry != null)
				flag = true;
		}
		return flag;
	}
}
