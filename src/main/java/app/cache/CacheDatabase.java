/*
 * Keeps cache bookkeeping in one SQLite table named cache, with one row per resource key holding
 * location, life, lastaccess and size. toContentValues writes the numbers as text, and
 * findByResource and getAll read them back into CacheEntry objects with getLong. SQLiteOpenHelper
 * opens the database lazily and runs onCreate when the file does not exist yet.
 */
package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class CacheDatabase extends SQLiteOpenHelper
{

	public CacheDatabase(Context context)
	{
		// Database file name and schema version 1. Raising the version makes SQLiteOpenHelper run
		// onUpgrade, which drops every cached row.
		super(context,"foocache",null,1);
	}

	public final ContentValues toContentValues(CacheEntry fooCacheEntry)
	{
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("resource", fooCacheEntry.resource);
		// Each numeric field is stored as its decimal string to match the text columns, so size
		// 2048 becomes "2048".
		contentvalues.put("life", String.valueOf(fooCacheEntry.life));
		contentvalues.put("location", fooCacheEntry.location);
		contentvalues.put("lastaccess", String.valueOf(fooCacheEntry.lastAccess));
		contentvalues.put("size", String.valueOf(fooCacheEntry.size));
		return contentvalues;
	}

	public long deleteByResource(String resource)
	{
		// Returns the number of rows removed, which is 0 when no row has that key. The key is
		// bound as an argument rather than spliced into the SQL.
		return getWritableDatabase().delete("cache", "resource=?", new String[] { resource });
	}

	public CacheEntry findByResource(String resource)
	{
		String tableName = "cache";
		String[] columns = new String[]{"resource", "location", "size", "lastaccess", "life"};
		String selection = "resource=?";
		String[] selectionArgs = new String[] { resource };
		String groupBy = null;
		String having = null;
		String orderBy = null;
		CacheEntry fooCacheEntry = null;
		try
		{
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.query(tableName,columns, selection, selectionArgs, groupBy, having, orderBy);
			if((cursor == null) || (!cursor.moveToFirst())){}
			else
			{
				// Text columns are read with getLong, which relies on SQLite converting numeric
				// text such as "2048" to a number.
				CacheEntry fooCacheEntry1 = new CacheEntry(cursor.getString(cursor.getColumnIndex("resource")), cursor.getString(cursor.getColumnIndex("location")), cursor.getLong(cursor.getColumnIndex("size")), cursor.getLong(cursor.getColumnIndex("lastaccess")), cursor.getLong(cursor.getColumnIndex("life")));
				fooCacheEntry = fooCacheEntry1;
			}
			if(cursor != null)
				cursor.close();
		} catch(Exception e)
		{
			// Any failure while opening, querying or reading is reported as null, the same result
			// as a missing entry.
			fooCacheEntry = null;
		}
		return fooCacheEntry;
	}

	public ArrayList<CacheEntry> getAll()
	{
		ArrayList<CacheEntry> arraylist;
		try
		{
			SQLiteDatabase db;
			String tableName;
			String[] columns;
			String selection;
			String[] selectionArgs;
			String groupBy;
			String having;
			String orderBy;
			Cursor cursor;

			db = getReadableDatabase();
			tableName = "cache";
			columns = new String[]{"resource", "location", "size", "lastaccess", "life"};
			selection = null;
			selectionArgs = null;
			groupBy = null;
			having = null;
			orderBy = null;
			cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
			if(cursor == null)
			{
				arraylist = null;
			}
			else
			{
				arraylist = new ArrayList<>();

				// An empty table yields an empty list, while an exception yields null, so callers
				// must check for both.
				if(cursor.moveToFirst())
				{
					do
					{
						arraylist.add(new CacheEntry(cursor.getString(cursor.getColumnIndex("resource")), cursor.getString(cursor.getColumnIndex("location")), cursor.getLong(cursor.getColumnIndex("size")), cursor.getLong(cursor.getColumnIndex("lastaccess")), cursor.getLong(cursor.getColumnIndex("life"))));
					} while(cursor.moveToNext());
				}

				cursor.close();
			}
		} catch(Exception e)
		{
			arraylist = null;
		}
		return arraylist;

	}

	public long updateEntry(CacheEntry fooCacheEntry)
	{
		// Matches on the entry's resource key and returns the number of rows changed, which is 0
		// when no row has that key yet.
		return getWritableDatabase().update("cache", toContentValues(fooCacheEntry), "resource=?", new String[] { fooCacheEntry.resource });
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("create table cache (resource text primary key not null, life text not null, lastaccess text not null, size text not null, location text not null);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db,int i,int j)
	{
		// An upgrade discards all cached rows rather than migrating them, and this code leaves the
		// files they point to on disk.
		db.execSQL("DROP TABLE IF EXISTS cache");
		db.execSQL("create table cache (resource text primary key not null, life text not null, lastaccess text not null, size text not null, location text not null);");
	}
}
