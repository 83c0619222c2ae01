/*
 * Positive-button handler of the address confirmation dialog: it resubmits the form with the
 * dialog suppressed, which saves through onAddressSaved and finishes the activity, then dismisses
 * the dialog.
 */
package app.delivery.picked;

import android.content.DialogInterface;

public class ConfirmLocationListener implements
    DialogInterface.OnClickListener {
  public final AddressFormFragment fragment;

  public ConfirmLocationListener(AddressFormFragment formFragment) {
    this.fragment = formFragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    fragment.submitAddress(false);
    dialog.dismiss();
  }
}
