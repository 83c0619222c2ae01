/*
 * Holds one cache row's resource key, file location, size, last access and life as public mutable
 * fields.
 */
package app.cache;

public class CacheEntry
{
	public String location;
	public String resource;
	public long size;
	public long lastAccess;
	public long life;

	public CacheEntry(String resource, String location, long size, long lastAccess, long life) {
		this.resource = resource;
		this.location = location;
		this.size = size;
		this.lastAccess = lastAccess;
		this.life = life;
	}

	public CacheEntry(String resource, String location, long life, CacheEntry cacheEntry, long size, long lastAccess) {
		this.resource = resource;
		this.location = location;
		this.life = life;
		// When an earlier entry is given, its size and lastAccess are kept and the size and
		// lastAccess arguments are ignored.
		if(cacheEntry == null) {
			this.size = size;
			this.lastAccess = lastAccess;
		} else {
			this.size = cacheEntry.size;
			this.lastAccess = cacheEntry.lastAccess;
		}
	}


}
