/*
 * Opens an image action menu when an uploaded document image is tapped, anchored to that row's
 * list.
 */
package app.account;

import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.UploadedImageAdapter;

import com.justimaginethat.gogodriver.R;

import java.util.List;

public class ImageMenuCallback implements UploadedImageAdapter.OnImageClickListener {

    public final ExtraInfoFragment fragment;
    public final RecyclerView recycler;
    /**
     * Zero-based row index within the fragment's image container; deletes match it to group index
     * position + 1.
     */
    public final int position;

    public ImageMenuCallback(ExtraInfoFragment extraInfoFragment, RecyclerView recycler, int index) {
        this.fragment = extraInfoFragment;
        this.recycler = recycler;
        this.position = index;
    }

    @Override
    public void onItemClick(String item, int index, List<String> paths) {

        final PopupMenu menu = new PopupMenu(recycler.getContext(), recycler);
        menu.getMenuInflater().inflate(R.menu.popup_image, menu.getMenu());
        // The listener gets the tapped path and its index in the row, and reaches the row and
        // fragment through this callback.
        menu.setOnMenuItemClickListener(new ImageMenuItemListener(this, item, index));
        menu.show();


    }
}
