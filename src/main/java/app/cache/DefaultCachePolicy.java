/*
 * Final implementation of CachePolicy that adds no members of its own.
 */
package app.cache;

public final class DefaultCachePolicy
		implements CachePolicy
{

}
