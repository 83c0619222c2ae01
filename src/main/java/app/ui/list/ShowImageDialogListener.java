/*
 * When an image message is tapped, opens a full-screen translucent dialog with no title. It shows
 * the message media, loaded by Glide into a ColoredImageView on a black background. The image view
 * is given a fixed size equal to the width and height of the activity's default display.
 */
package app.ui.list;

import android.app.Dialog;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseMessage;

import app.widget.ColoredImageView;

public class ShowImageDialogListener implements View.OnClickListener {
    public final MessageAdapter.ImageStatusHolder holder;
    public final ResponseMessage message;

    public ShowImageDialogListener(MessageAdapter.ImageStatusHolder holder, ResponseMessage message) {
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        Display display = holder.adapter.activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // getSize fills the point with the display size in pixels. For example, a 1080 by 1920
        // display gives a 1080 by 1920 image view.
        display.getSize(size);
        int height = size.y;
        int width = size.x;
        Dialog builder = new Dialog(holder.adapter.activity, android.R.style.Theme_Translucent_NoTitleBar);
        // The no-title feature has to be requested before any content is added, and addContentView
        // runs only later.
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = builder.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Clearing FLAG_BLUR_BEHIND with an and-not mask leaves every other window flag unchanged.
        lp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(lp);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        // The dialog window is stretched to match its parent in both directions, so it covers the
        // screen.
        builder.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView imageView = new ColoredImageView(holder.adapter.activity);
        imageView.setLayoutParams(layoutParams);
        imageView.setBackgroundColor(holder.adapter.activity.getResources().getColor(R.color.black));
        // The load uses the context of the row's image view, while the target is the dialog's own
        // view.
        Glide.with(holder.imageView.getContext()).load(message.getMedia()).into(imageView);
        builder.addContentView(imageView, layoutParams);
        builder.show();
    }
}
