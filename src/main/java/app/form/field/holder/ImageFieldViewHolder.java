/*
 * Caches the views of an image field row: the label, the hint, the nested list of picked images,
 * the add button and the divider. Other classes in this package anchor popups to the nested list
 * and read its adapter's item count.
 */
package app.form.field.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.justimaginethat.gogodriver.R;

public class ImageFieldViewHolder extends RecyclerView.ViewHolder {
    public TextView labelText;
    public TextView hintText;
    public RecyclerView recyclerView;
    public ImageView addButton;
    public View divider;

    public ImageFieldViewHolder(View itemView) {
        super(itemView);
 	this.labelText = (TextView) itemView.findViewById(R.id.image_label);
 	this.hintText = (TextView) itemView.findViewById(R.id.hint);

 	this.recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler);
 	// The horizontal LinearLayoutManager makes the thumbnails scroll sideways. Because it is set
 	// here, each recycled holder keeps it, and binding only has to supply the adapter.
 	this.recyclerView.setLayoutManager(new LinearLayoutManager(this.recyclerView.getContext(), RecyclerView.HORIZONTAL, false));

 	this.addButton = (ImageView) itemView.findViewById(R.id.add);
 	this.divider = itemView.findViewById(R.id.line);}
}
