/*
 * Declares an empty final class implementing c.c.c_2, adding no members.
 */
package app.gogo.driver.support;

public final class ReceiverStub implements c.c.c_2
{
}
