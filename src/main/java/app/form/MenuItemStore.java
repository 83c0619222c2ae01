/*
 * Tracks a current menu item with a default, and inserts items at a given position.
 */
package app.form;

import com.garsator.gogo.response.ResponseMenuItem;

public interface MenuItemStore {

    ResponseMenuItem getCurrentItem();

    void setCurrentItem(ResponseMenuItem item);

    boolean hasCurrentItem();

    ResponseMenuItem getDefaultItem();

    void insertItem(ResponseMenuItem item, int position);

}
