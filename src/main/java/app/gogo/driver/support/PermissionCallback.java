package app.gogo.driver.support;

/**
 * The answer to a permission-explaining dialog: declined is true for "not now", false for
 * continue.
 */
public interface PermissionCallback {
    void onDialogResult(boolean declined);
}
