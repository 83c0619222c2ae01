/*
 * An empty final class that implements the listed interface and declares no members of its own.
 */
package app.gogo.driver.support;

public final class CallbackStub implements c.c.d_2
{
}
