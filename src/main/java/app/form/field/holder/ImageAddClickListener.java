/*
 * Handles the add button of an image field. If the holder's thumbnail list still holds fewer items
 * than the field's maximum, it shows a popup anchored to that list offering to take or choose an
 * image. The chosen item becomes a "take_image" or "choose_image" request sent to the data source.
 * Otherwise a short toast reports that the maximum has been reached.
 */
package app.form.field.holder;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import app.form.adapter.FormFieldAdapter;
import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseImageField;

public class ImageAddClickListener implements View.OnClickListener {

    public final ImageFieldViewHolder holder;
    public final FormFieldAdapter.FieldDataSource callback;

    public ImageAddClickListener(ImageFieldViewHolder holder, FormFieldAdapter.FieldDataSource callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public void onClick(final View v) {
        final ResponseImageField field = (ResponseImageField) v.getTag();
        // With no adapter set on the list, this check fails and the toast is shown, so the holder
        // needs its adapter before adding can work. Example: with a maximum of 3, three shown
        // images give the toast and two show the menu.
        if (holder.recyclerView.getAdapter() != null &&
                holder.recyclerView.getAdapter().getItemCount() < field.getMax()) {
            PopupMenu popupMenu = new PopupMenu(v.getContext(), holder.recyclerView);
            popupMenu.getMenuInflater().inflate(R.menu.popup_add_image, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    Intent data = new Intent();
                    // Any menu item other than the take action maps to choose_image.
                    data.putExtra("action", item.getItemId() == R.id.action_take ? "take_image" : "choose_image");
                    data.putExtra("field", (ResponseImageField) v.getTag());
                    callback.launchIntent(data, v);
                    return false;
                }
            });

            popupMenu.show();
        } else {
            Toast.makeText(holder.recyclerView.getContext(), R.string.max_reached, Toast.LENGTH_SHORT).show();
        }
    }
}
