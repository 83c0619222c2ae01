/*
 * Shows menu items as service buttons and section labels. Items with a negative id become label
 * rows (type 1); the rest become service buttons (type 0). A button shows a logo that Glide loads,
 * and falls back to the item's name as text when there is no image URL or the load fails. A tap on
 * a button sends the item at its current position to the MenuItemCallback, and an optional width
 * overrides the title and logo widths.
 */
package app.ui.list;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.form.MenuItemCallback;
import app.gogo.driver.support.AppUtils;

import app.util.StringUtils;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseMenuItem;

import java.text.DecimalFormat;
import java.util.List;

public class MenuItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  public MenuItemCallback clickListener;
  /**
   * When null, widths come from the layout. It is applied in onBindViewHolder, so rows already
   * bound keep their old width until they are bound again.
   */
  public Integer width = null;
  public List<ResponseMenuItem> items;

  public MenuItemAdapter(List<ResponseMenuItem> items, boolean b, MenuItemCallback menuItemCallback) {
    this.items = items;
    this.clickListener = menuItemCallback;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    switch (i) {
      case 0:
        View v = StringUtils.inflate(viewGroup, R.layout.view_service_button, viewGroup, false);
        return new ServiceViewHolder(v);
      case 1:
        v = StringUtils.inflate(viewGroup, R.layout.view_label, viewGroup, false);
        return new LabelViewHolder(v);
    }
    return null;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    ResponseMenuItem item = items.get(position);
    if (viewHolder instanceof ServiceViewHolder) {
      ServiceViewHolder holder = (ServiceViewHolder) viewHolder;
      // A null or empty URL goes straight to the text-only branch.
      if (item.getImageUrl() != null && !item.getImageUrl().isEmpty()) {
        ViewGroup.LayoutParams logoParams = holder.logo.getLayoutParams();
        View title = holder.title;
        DecimalFormat decimalFormat = AppUtils.decimalFormat;
        // measure(0, 0) measures with UNSPECIFIED specs, so getMeasuredWidth is the title's
        // natural width, and the logo takes that width.
        title.measure(0, 0);
        logoParams.width = title.getMeasuredWidth();
        // The logo height is the title's measured height minus the container's vertical padding,
        // e.g. 48 - 8 - 8 = 32 pixels.
        holder.logo.getLayoutParams().height = AppUtils.measureHeight(holder.title)
          - holder.logoContainer.getPaddingBottom()
          - holder.logoContainer.getPaddingTop();

        // the request manager of the fragment or activity that hosts the logo
        RequestBuilder<Drawable> request = Glide.with(holder.logo).load(item.getImageUrl());
        // Both callbacks return false, so Glide still does its normal handling: on success the
        // drawable is set into the logo, and on failure its usual error handling runs.
        request = request.listener(new RequestListener<Drawable>() {
          @Override
          public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
            holder.logoContainer.setVisibility(View.GONE);
            holder.title.setVisibility(View.VISIBLE);
            // Each two-character sequence of a backslash and n becomes a real newline, so a name
            // stored as Car\nWash shows on two lines.
            holder.title.setText(item.getName().replace("\\n", "\n"));
            return false;
          }
          @Override
          public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            holder.title.setVisibility(View.GONE);
            holder.logoContainer.setVisibility(View.VISIBLE);
            return false;
          }
        });
        request.into(holder.logo);
      } else {
        holder.logoContainer.setVisibility(View.GONE);
        holder.title.setVisibility(View.VISIBLE);
        holder.title.setText(item.getName().replace("\\n", "\n"));
      }
      holder.root.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The position is read at tap time, so the item matches the row even after changes to
          // the list.
          MenuItemAdapter.this.clickListener.onMenuItemSelected(items.get(viewHolder.getAdapterPosition()));
        }
      });

      if (width != null) {
        // The width is applied when the container is already visible or the item has an image URL,
        // so a logo whose load is still pending is sized as well.
        if (holder.logoContainer.getVisibility() == View.VISIBLE
            || (item.getImageUrl() != null && !item.getImageUrl().isEmpty())) {
          holder.logoContainer.getLayoutParams().width = width;
        }
        holder.title.getLayoutParams().width = width;
      }
    } else if (viewHolder instanceof LabelViewHolder) {
      LabelViewHolder holder = (LabelViewHolder) viewHolder;
      holder.label.setText(item.getName());
      // A null or empty name hides the label instead of leaving a blank line.
      if (item.getName() == null || item.getName().isEmpty()) {
        holder.label.setVisibility(View.GONE);
      } else {
        holder.label.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public int getItemViewType(int position) {
    // Negative ids such as -1 produce label rows; 0 and above produce service buttons.
    if (items.get(position).getId() < 0) {
      return 1;
    }
    return 0;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public class ServiceViewHolder extends RecyclerView.ViewHolder {
    public ImageView logo;
    public LinearLayout logoContainer;
    public TextView title;
    public View root;

    public ServiceViewHolder(View itemView) {
      super(itemView);
      title = (TextView) itemView.findViewById(R.id.type);
      logo = (ImageView) itemView.findViewById(R.id.logo);
      logoContainer = (LinearLayout) itemView.findViewById(R.id.logoll);
      root = itemView;
    }
  }

  public class LabelViewHolder extends RecyclerView.ViewHolder {
    public TextView label;

    public LabelViewHolder(View itemView) {
      super(itemView);
      label = itemView.findViewById(R.id.label);
    }
  }
}
