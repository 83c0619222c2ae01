/*
 * Shows store categories as rows with a title and an optional image. The selected category gets
 * black text and, when images are shown, a filled circular background; the others get grey text. A
 * tap on an unselected row clears the old selection through StoreCategoriesFragment, flags the
 * tapped category, redraws the fragment's category list and smoothly moves the ViewPager to the
 * page with the same index. The listener must be a StoreCategoryListener, since its fragment and
 * viewPager are used directly.
 */
package app.ui.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import app.delivery.picked.StoreCategoriesFragment;
import app.delivery.picked.StoreCategoriesFragment.StoreCategoryListener;
import app.util.StringUtils;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseStoreCategory;

import java.util.ArrayList;

public class StoreCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced by the constructor's argument, which may be null; getItemCount then reports 0.
     */
    public ArrayList<ResponseStoreCategory> categories = new ArrayList<>();
    public OnCategorySelectedListener listener;
    public boolean showImages;

    public class CategoryHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView titleView;

        public CategoryHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.image);
            this.titleView = (TextView) view.findViewById(R.id.title);
        }
    }

    public StoreCategoryAdapter(ArrayList<ResponseStoreCategory> categories, boolean showImages, OnCategorySelectedListener listener) {
        this.categories = categories;
        this.listener = listener;
        this.showImages = showImages;
    }

    @Override
    public int getItemCount() {
        ArrayList<ResponseStoreCategory> arrayList = this.categories;
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        CategoryHolder categoryHolder = (CategoryHolder) viewHolder;
        categoryHolder.titleView.setText(this.categories.get(position).getName());
        if (this.categories.get(position).isSelected()) {
            categoryHolder.titleView.setTextColor(categoryHolder.titleView.getContext().getResources().getColor(R.color.black));
        } else {
            categoryHolder.titleView.setTextColor(categoryHolder.titleView.getContext().getResources().getColor(R.color.grey));
        }
        // When images are off, the image view is left untouched.
        if (this.showImages) {
            Glide.with(categoryHolder.imageView.getContext()).load(this.categories.get(position).getImage()).into(categoryHolder.imageView);
            if (this.categories.get(position).isSelected()) {
                categoryHolder.imageView.setBackground(categoryHolder.titleView.getContext().getResources().getDrawable(R.drawable.bg_circlar_primary_filled_dynamic));
            } else {
                categoryHolder.imageView.setBackground(null);
            }
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the category that is already selected does nothing. The position is read
                // at click time, so it follows the row's current place in the list.
                if (StoreCategoryAdapter.this.categories.get(viewHolder.getAdapterPosition()).isSelected()) {
                    return;
                }
                StoreCategoryAdapter adapter = StoreCategoryAdapter.this;
                OnCategorySelectedListener onCategorySelectedListener = adapter.listener;
                ResponseStoreCategory responseStoreCategory = adapter.categories.get(viewHolder.getAdapterPosition());
                int adapterPosition = viewHolder.getAdapterPosition();
                StoreCategoryListener categoryListener = (StoreCategoryListener) onCategorySelectedListener;
                // The old selection is cleared before this category is flagged, then the
                // fragment's category list is redrawn to show the new colors.
                StoreCategoriesFragment.clearCategorySelection(categoryListener.fragment);
                responseStoreCategory.setSelected(true);
                categoryListener.fragment.categoryList.getAdapter().notifyDataSetChanged();
                // Move the pager to the page of the chosen category with a smooth scroll.
                ViewPager pager = categoryListener.viewPager;
                // The adapter position doubles as the page index, so the category at position 2
                // opens page 2; pages and categories have to be in the same order.
                pager.setCurrentItem(adapterPosition, true);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new CategoryHolder(StringUtils.inflate(viewGroup, R.layout.view_main_store_cat, viewGroup, false));
    }

    public interface OnCategorySelectedListener {}
}
