/*
 * Handles the image menu choices. Delete asks for confirmation and leaves the removal to
 * DeleteConfirmListener, while view full image shows the file full screen in a translucent dialog.
 * The tapped path and its index in the row come from the constructor; the row and fragment come
 * from the ImageMenuCallback.
 */
package app.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import app.widget.ColoredImageView;

import com.bumptech.glide.Glide;

import com.justimaginethat.gogodriver.R;

import java.io.File;

public class ImageMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    public final ImageMenuCallback callback;
    public final String path;
    /**
     * Index of the tapped image within its row's list, used by the delete confirmation to remove
     * it.
     */
    public final int position;

    public ImageMenuItemListener(ImageMenuCallback callback, String item, int index) {
        this.callback = callback;
        this.path = item;
        this.position = index;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete:
                // The yes button runs DeleteConfirmListener; cancel only dismisses the dialog.
                AlertDialog alertDialog = new AlertDialog.Builder(callback.recycler.getContext())
                        .setMessage(R.string.delete_image_msg)
                        .setPositiveButton(R.string.yes, new DeleteConfirmListener(this))
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                // Button colors are set after show, since AlertDialog creates its buttons only
                // once shown.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(alertDialog.getContext().getResources().getColor(R.color.new_primarycolor));
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(alertDialog.getContext().getResources().getColor(R.color.new_primarycolor));
                break;
            case R.id.action_view_full_image:
                // Reads the display size in pixels to size the image view to the whole screen;
                // this needs the fragment to be attached to an activity.
                Display display = callback.fragment.getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int screenHeight = size.y;
                int screenWidth = size.x;
                Dialog d = new Dialog(callback.recycler.getContext(), android.R.style.Theme_Translucent_NoTitleBar);
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Window window = d.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();

                wlp.gravity = Gravity.CENTER;
                // Clears the blur-behind flag on the dialog window, which is centered here and
                // stretched to match parent below.
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
                window.setAttributes(wlp);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
                d.getWindow().setLayout(-1, -1);
                ImageView i = new ColoredImageView(callback.recycler.getContext());
                i.setLayoutParams(params);
                // The image view gets a black backdrop, and Glide loads the file at path into it.
                i.setBackgroundColor(callback.recycler.getContext().getResources().getColor(R.color.black));
                File file = new File(path);
                Glide.with(i.getContext()).load(file).into(i);
                d.addContentView(i, params);
                d.show();
                break;
        }
        return false;
    }
}
