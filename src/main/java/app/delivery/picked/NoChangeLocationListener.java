/*
 * Negative-button handler of the address confirmation dialog: it passes the already validated
 * field map to the host's saveAddressWithoutMap with isUpdate false, then dismisses the dialog,
 * without finishing the activity itself.
 */
package app.delivery.picked;

import android.content.DialogInterface;

import java.util.HashMap;

public class NoChangeLocationListener implements
    DialogInterface.OnClickListener {

  public final HashMap addressFields;
  public final AddressFormFragment fragment;

  public NoChangeLocationListener(AddressFormFragment fragment, HashMap addressFields) {
    this.fragment = fragment;
    this.addressFields = addressFields;
  }


  @Override
  public void onClick(DialogInterface dialog, int which) {
    fragment.listener.saveAddressWithoutMap(addressFields, false);
    dialog.dismiss();
  }

}
