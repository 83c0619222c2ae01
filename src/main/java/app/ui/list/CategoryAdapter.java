/*
 * Lists store categories in one row layout chosen for the whole adapter by layoutType. A value of
 * 2 gives an image row with a title. A value of -1 gives a text chip with no separator that
 * reflects each category's selected flag. Any other value gives a plain text row. Every row
 * forwards taps to OnCategoryClickListener with the category and a position.
 */
package app.ui.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.justimaginethat.gogodriver.R;
import app.util.StringUtils;
import com.garsator.gogo.response.ResponseStoreCategory;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Called from each row's click listener, so it must be set before the first tap.
     */
    public OnCategoryClickListener listener;
    public ArrayList<ResponseStoreCategory> categories = new ArrayList<>();
    /**
     * Fixed for the adapter: onCreateViewHolder ignores viewType, so every row uses the layout
     * this value selects.
     */
    public int layoutType = 0;

    public CategoryAdapter(ArrayList<ResponseStoreCategory> categories, int layoutType, OnCategoryClickListener listener) {
        // The given list replaces the empty default and may be null; getItemCount then reports 0.
        this.categories = categories;
        this.listener = listener;
        this.layoutType = layoutType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout depends only on layoutType, so onBindViewHolder tells rows apart by holder
        // class rather than by view type.
        if (layoutType == 2) {
            View view = StringUtils.inflate(parent, R.layout.view_list_category_item_image, parent, false);
            return new ImageCategoryViewHolder(view);
        } else if (layoutType == -1) {
            View view = StringUtils.inflate(parent, R.layout.view_list_category_item_text_no_separator, parent, false);
            return new TextCategoryViewHolder(view);
        } else {
            View view = StringUtils.inflate(parent, R.layout.view_list_category_item_text, parent, false);
            return new TextCategoryViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TextCategoryViewHolder) {
            TextCategoryViewHolder holder1 = (TextCategoryViewHolder) holder;
            holder1.labelText.setText(categories.get(position).getName());
            // Only the -1 layout shows selection; the other text layout keeps its XML styling.
            // Both states set the background and text color, so a recycled row never keeps the
            // previous row's state.
            if (layoutType == -1) {
                if (categories.get(position).isSelected()) {
                    holder1.labelText.setBackground(holder1.labelText.getContext().getResources().getDrawable(R.drawable.bg_primarycolor_3dp));
                    holder1.labelText.setTextColor(holder1.labelText.getContext().getResources().getColor(R.color.white));
                } else {
                    holder1.labelText.setBackground(holder1.labelText.getContext().getResources().getDrawable(R.drawable.bg_grey_empty_3dp_nopadding));
                    holder1.labelText.setTextColor(holder1.labelText.getContext().getResources().getColor(R.color.new_primarycolor));
                }
            }
        } else {
            ImageCategoryViewHolder holder1 = (ImageCategoryViewHolder) holder;
            holder1.titleText.setText(categories.get(position).getName());
            // The builder gets the store placeholder as its thumbnail and error request before
            // into() starts the load, so the placeholder shows while loading and when the image
            // fails.
            RequestBuilder request = Glide.with(holder1.imageView.getContext()).load(categories.get(position).getImage());
            request.thumbnail(Glide.with(holder1.imageView.getContext()).load(R.drawable.ic_store_placeholder));
            request.error(Glide.with(holder1.imageView.getContext()).load(R.drawable.ic_store_placeholder));
            request.into(holder1.imageView);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category is looked up by the position captured at bind time, while the
                // position passed on is the holder's adapter position at click time.
                listener.onCategoryClick(categories.get(position), holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (categories == null) return 0;
        return categories.size();
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(ResponseStoreCategory category, int position);
    }

    public class TextCategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView labelText;

        public TextCategoryViewHolder(View itemView) {
            super(itemView);
            labelText = itemView.findViewById(R.id.label);
        }
    }

    public class ImageCategoryViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView titleText;

        public ImageCategoryViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            titleText = itemView.findViewById(R.id.title);
        }
    }
}
