/*
 * Caches the location text and label views of a location row, found once by id in the constructor.
 * LocationClickListener takes this holder type in its constructor.
 */
package app.form.field.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.justimaginethat.gogodriver.R;

public class LocationViewHolder2 extends RecyclerView.ViewHolder {
    public TextView locationText;
    public TextView labelText;

    public LocationViewHolder2(View itemView) {
        super(itemView);
 	this.locationText = (TextView) itemView.findViewById(R.id.location_text);
 	this.labelText = (TextView) itemView.findViewById(R.id.label);
 	LinearLayout linearLayout = (LinearLayout) itemView.findViewById(R.id.parent);};
}
