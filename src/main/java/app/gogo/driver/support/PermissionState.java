/*
 * Holds permission results as a public map from string keys to Boolean values.
 */
package app.gogo.driver.support;

import java.util.Map;

public class PermissionState
{
	/**
	 * Never assigned here, so it stays null until set.
	 */
	public Map<String, Boolean> permissionResults;
}
