/*
 * Confirms deleting one uploaded document image. It removes the tapped path from its row's
 * adapter, refreshes the row, then copies the adapter's list back into the delegate's matching
 * image group.
 */
package app.account;

import android.content.DialogInterface;

import app.ui.list.UploadedImageAdapter;

import java.util.ArrayList;

public class DeleteConfirmListener implements DialogInterface.OnClickListener{

    public final ImageMenuItemListener callback;

    public DeleteConfirmListener(ImageMenuItemListener imageMenuItemListener) {
        this.callback = imageMenuItemListener;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // Dismisses first, then removes the tapped entry by its index within the row and refreshes
        // the whole list.
        paramDialogInterface.dismiss();
        ((UploadedImageAdapter)callback.callback.recycler.getAdapter()).paths.remove(callback.position);
        ((UploadedImageAdapter)callback.callback.recycler.getAdapter()).notifyDataSetChanged();
        for (int i = 0; i < callback.callback.fragment.delegate.getImageGroups().size(); i++){
            // Rows are zero-based while group indexes start at 1, so row 0 (registration book)
            // matches group index 1; every matching group gets the list.
            if(callback.callback.fragment.delegate.getImageGroups().get(i).index == callback.callback.position+1){
                callback.callback.fragment.delegate.getImageGroups().get(i).items = (ArrayList<String>) ((UploadedImageAdapter)callback.callback.recycler.getAdapter()).paths;
            }
        }
    }
    }
