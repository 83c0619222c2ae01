/*
 * Holds a Callback in a public final field so it can be passed wherever the implemented interface
 * type is expected.
 */
package app.gogo.driver.support;

public final class ActionWrapper implements c.c.b_2
{
	public final Callback action;
	
	public ActionWrapper(Callback callback)
	{
		this.action = callback;
	}
}
