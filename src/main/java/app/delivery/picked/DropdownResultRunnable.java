/*
 * Runs after dropdown suggestions are fetched. It loads the results saved under the field id into
 * the watcher's adapter, redraws the list, and lets the picker toggle the empty state for those
 * same results.
 */
package app.delivery.picked;

import java.util.List;

public class DropdownResultRunnable implements Runnable {
    public final FieldSearchWatcher watcher;

    public DropdownResultRunnable(FieldSearchWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void run() {
        watcher.adapter.items = (List) watcher.picker.savedValues.get(watcher.field.getId());
        watcher.adapter.notifyDataSetChanged();
        watcher.picker.toggleEmptyState((List) watcher.picker.savedValues.get(watcher.field.getId()),
                watcher.emptyView, watcher.recyclerView, watcher.emptyMessage);
    }
}
