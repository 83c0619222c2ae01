/*
 * Forwards a tap on an uploaded image to the adapter's OnImageClickListener. It passes the image
 * path, the holder's position at click time and the adapter's full path list.
 */
package app.ui.list;

import android.view.View;

public class ImageSelectClickListener implements View.OnClickListener {
    public final UploadedImageAdapter adapter;
    public final UploadedImageAdapter.UploadedImageViewHolder holder;

    public ImageSelectClickListener(UploadedImageAdapter adapter, UploadedImageAdapter.UploadedImageViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onItemClick(adapter.paths.get(holder.getAdapterPosition()),
                holder.getAdapterPosition(), adapter.paths);
    }
}
