/*
 * Deferred call to the picker's refreshSavedPlacesVisibility, so that the refresh can be posted or
 * passed along wherever a Runnable is expected.
 */
package app.delivery.picked;

public class RefreshRunnable implements Runnable {
    public final PickLocationFragment formFragment;

    public RefreshRunnable(PickLocationFragment formFragment) {
        this.formFragment = formFragment;
    }

    @Override
    public void run() {
        formFragment.refreshSavedPlacesVisibility();
    }
}
