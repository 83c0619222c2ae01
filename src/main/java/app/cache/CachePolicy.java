/*
 * Marker interface with no methods, taken by load as its policy argument.
 */
package app.cache;

public interface CachePolicy
{

}
