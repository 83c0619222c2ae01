/*
 * Reacts to a tap on an uploaded image of an image field with a popup offering a full-screen view
 * or deletion. Viewing opens a translucent, title-less dialog with a black-backed image view sized
 * to the display, and Glide loads the file at the tapped path into it. Deleting asks for
 * confirmation, then removes the tapped entry from the holder's UploadedImageAdapter, refreshes
 * the list and sends a "delete_image" request to the data source with no view. The activity is
 * used only to read the display size.
 */
package app.form.field.holder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import app.ui.list.UploadedImageAdapter;
import app.form.adapter.FormFieldAdapter;
import app.widget.ColoredImageView;
import com.bumptech.glide.Glide;
import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseImageField;

import java.io.File;
import java.util.List;

public class ImageMenuHandler implements UploadedImageAdapter.OnImageClickListener {

    public final Activity activity;
    /**
     * This field goes into every delete request and is fixed at construction, so one handler
     * serves one image field.
     */
    public final ResponseImageField imageField;

    public final ImageFieldViewHolder holder;
    public final FormFieldAdapter.FieldDataSource callback;

    public ImageMenuHandler(ImageFieldViewHolder holder, Activity activity, ResponseImageField imageField, FormFieldAdapter.FieldDataSource callback) {
        this.holder = holder;

        this.activity = activity;
        this.imageField = imageField;
        this.callback = callback;
    }

    @Override
    public void onItemClick(final String path, final int position, List<String> paths) {
        // The popup is anchored to the whole image list rather than to the tapped thumbnail.
        PopupMenu popupMenu = new PopupMenu(holder.recyclerView.getContext(), holder.recyclerView);
        popupMenu.getMenuInflater().inflate(R.menu.popup_image, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_view_full_image:
                        // The display size in pixels becomes the layout size of the full-screen
                        // image view.
                        Display display = activity.getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);
                        int height = size.y;
                        int width = size.x;
                        final Dialog settingsDialog = new Dialog(holder.recyclerView.getContext(), android.R.style.Theme_Translucent_NoTitleBar);
                        // The window feature must be requested before any content is added, which
                        // addContentView does further down.
                        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        Window window = settingsDialog.getWindow();
                        WindowManager.LayoutParams wlp = window.getAttributes();

                        wlp.gravity = Gravity.CENTER;
                        // Clearing the blur flag keeps the content behind the translucent dialog
                        // from being blurred.
                        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
                        window.setAttributes(wlp);

                        // Example: a 1080 by 1920 display gives an image view 1080 pixels wide and
                        // 1920 pixels high.
                        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(width, height);
                        // Matching the parent in both directions makes the dialog window cover the
                        // screen.
                        settingsDialog.getWindow().setLayout(
                                WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.MATCH_PARENT);

                        ColoredImageView iv = new ColoredImageView(holder.recyclerView.getContext());
                        iv.setLayoutParams(rl);

                        // The black background fills whatever area the loaded image does not
                        // cover.
                        iv.setBackgroundColor(holder.recyclerView.getContext().getResources().getColor(R.color.black));
                        // loads the image file into the full-screen view
                        Glide.with(holder.recyclerView.getContext()).load(new File(path)).into(iv);

                        // The image view is the only content, and no dismiss control is added, so
                        // the dialog closes through the platform's default back handling.
                        settingsDialog.addContentView(iv, rl);
                        settingsDialog.show();


                        break;

                    case R.id.action_delete:
                        final AlertDialog alertDialog = new AlertDialog.Builder(holder.recyclerView.getContext())
                                .setMessage(R.string.delete_image_msg)
                                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The cast requires the list's adapter to be an
                                        // UploadedImageAdapter. The removal uses the position
                                        // captured when the image was tapped, as an index into the
                                        // adapter's path list, and notifyDataSetChanged then
                                        // redraws every thumbnail.
                                        UploadedImageAdapter adapter = (UploadedImageAdapter) holder.recyclerView.getAdapter();
                                        adapter.paths.remove(position);
                                        adapter.notifyDataSetChanged();
                                        Intent data = new Intent();
                                        data.putExtra("action", "delete_image");
                                        data.putExtra("field", imageField);
                                        data.putExtra("value", imageField);
                                        // A null view is passed because a dialog button, not a
                                        // form view, triggered this request.
                                        callback.launchIntent(data, null);
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                        // AlertDialog creates its buttons only when it is shown, which is why they
                        // are colored after the builder's show call.
                        Button pbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        pbutton.setTextColor(alertDialog.getContext().getResources().getColor(R.color.new_primarycolor));

                        Button nbutton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        nbutton.setTextColor(alertDialog.getContext().getResources().getColor(R.color.new_primarycolor));
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        popupMenu.show();
    }
}
