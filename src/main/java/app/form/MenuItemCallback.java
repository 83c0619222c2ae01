/*
 * Callback handed the menu item that was selected.
 */
package app.form;

import com.garsator.gogo.response.ResponseMenuItem;

public interface MenuItemCallback {
    void onMenuItemSelected(ResponseMenuItem item);
}
