/*
 * Serializable pair of an index and an ArrayList of selected strings.
 */
package app.form;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectedItems implements Serializable {
    public int index;
    public ArrayList<String> items;

    public SelectedItems(int index, ArrayList<String> items) {
        this.index = index;
        this.items = items;
    }
}
