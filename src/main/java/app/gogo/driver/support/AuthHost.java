/*
 * An empty marker type; PhoneAuthHelper keeps one as its host and casts it to ActivityLogin to
 * reach the registration data.
 */
package app.gogo.driver.support;

public abstract interface AuthHost
{
}
