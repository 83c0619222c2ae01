/*
 * Shows images from local file paths. Glide loads each one from a File built from its path. A tap
 * on any image goes through ImageSelectClickListener to the OnImageClickListener passed in, along
 * with the whole path list.
 */
package app.ui.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.justimaginethat.gogodriver.R;

import java.io.File;
import java.util.List;

import app.util.StringUtils;

public class UploadedImageAdapter extends RecyclerView.Adapter<UploadedImageAdapter.UploadedImageViewHolder> {
    public OnImageClickListener listener;
    public List<String> paths;

    public UploadedImageAdapter(List<String> paths, OnImageClickListener listener) {
        this.paths = paths;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null path list is treated as empty.
        return paths == null ? 0 : paths.size();
    }

    @Override
    public void onBindViewHolder(UploadedImageViewHolder holder, int position) {
        paths.size();
        RequestManager requestManager = Glide.with(holder.image.getContext());
        File file = new File(paths.get(position));
        // load the local file
        requestManager.load(file).into(holder.image);

        // A new listener is set on each bind. It reads the holder's position when clicked, not the
        // position used for binding.
        holder.image.setOnClickListener(new ImageSelectClickListener(this, holder));
    }

    @Override
    public UploadedImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UploadedImageViewHolder(StringUtils.inflate(parent, R.layout.view_image_uploaded, parent, false));
    }

    /**
     * Receives the tapped path, its position and the adapter's full path list.
     */
    public interface OnImageClickListener {
        void onItemClick(String path, int position, List<String> paths);
    }

    /**
     * Declared as an inner, non-static class, so each holder keeps a reference to the adapter
     * instance that created it.
     */
    public class UploadedImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public UploadedImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }

}
