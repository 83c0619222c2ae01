/*
 * A single no-argument action, used by NotificationHandler as the completion step passed to
 * ViewStyler.cacheMedia and held by ActionWrapper.
 */
package app.gogo.driver.support;

public interface Callback
{
	public void run();
}
