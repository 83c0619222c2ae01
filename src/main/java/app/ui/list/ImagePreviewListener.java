/*
 * Opens a full-screen dialog that shows a chat message's image when its thumbnail is tapped. It
 * reads the display size from the activity behind the holder's adapter and builds a translucent
 * dialog with no title. A ColoredImageView sized to that display is added to the dialog, and Glide
 * loads the message's media into it.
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

import app.widget.ColoredImageView;

import com.bumptech.glide.Glide;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseMessage;

public class ImagePreviewListener implements View.OnClickListener {
    public final MessageAdapter.ImageMessageHolder parentHolder;
    public final ResponseMessage message;

    public ImagePreviewListener(MessageAdapter.ImageMessageHolder imageMessageHolder, ResponseMessage responseMessage) {
        this.parentHolder = imageMessageHolder;
        this.message = responseMessage;
    }

    @Override
    public void onClick(View view) {
        // The display size in pixels, e.g. 1080 by 1920, becomes the image view's layout size
        // below.
        Display display = parentHolder.adapter.activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        int width = size.x;
        final Dialog d = new Dialog(parentHolder.adapter.activity,
          android.R.style.Theme_Translucent_NoTitleBar);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = d.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // Clears the blur flag so the content behind the translucent dialog is not blurred.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
          width, height);
        // The window fills the screen, while the image view keeps the pixel size held in params.
        d.getWindow().setLayout(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView fullImage = new ColoredImageView(parentHolder.adapter.activity);
        fullImage.setLayoutParams(params);
        fullImage.setBackgroundColor(parentHolder.adapter.activity.getResources().getColor(R.color.black));
        // Glide uses the thumbnail's context and loads getMedia asynchronously, so the dialog can
        // appear before the image does.
        Glide.with(parentHolder.imageView.getContext()).load(message.getMedia()).into(fullImage);
        d.addContentView(fullImage, params);
        d.show();
    }

}
