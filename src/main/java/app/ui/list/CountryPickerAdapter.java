/*
 * Shows a list of Country entries in a RecyclerView and reports taps on them. Each row is inflated
 * from view_picker. Glide loads its flag from the country's flagId, the name goes in the first
 * text view, and the second shows the currency when showNativeName is set or the country code
 * otherwise. Binding puts a LocationPickListener on the row, built with the holder, the selection
 * listener and the country, so a tap is routed for that exact entry.
 */
package app.ui.list;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.form.Country;
import app.util.StringUtils;
import com.justimaginethat.gogodriver.R;

import java.io.Serializable;
import java.util.ArrayList;

public class CountryPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<Country> countries;
    public CountrySelectionListener listener;
    public Dialog dialog;
    public boolean showNativeName;

    public class CountryHolder extends RecyclerView.ViewHolder {

        public ImageView flagView;
        public TextView nameView;
        public TextView currencyView;
        public Country country;
        public CountryPickerAdapter adapter = CountryPickerAdapter.this;

        public CountryHolder(View itemView) {
            super(itemView);

            flagView = itemView.findViewById(R.id.flag);
            nameView = itemView.findViewById(R.id.country);
            currencyView = itemView.findViewById(R.id.currorcode);
        }

    }

    /**
     * The Boolean flag is unboxed into showNativeName, so passing null throws a
     * NullPointerException; the context argument is not kept.
     */
    public CountryPickerAdapter(Context context, ArrayList<Country> countries, Boolean showNativeName, Dialog dialog, CountrySelectionListener countryListener) {

        this.countries = countries;
        this.listener = countryListener;
        this.showNativeName = showNativeName;
        this.dialog = dialog;
    }

    @Override
    public int getItemCount() {

        // countries must be non-null: its size is the row count and each bound position indexes
        // straight into it.
        return countries.size();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = StringUtils.inflate(parent, R.layout.view_picker, parent, false);
        return new CountryHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        CountryHolder countryHolder = (CountryHolder) holder;
        Country country = countries.get(position);
        CountrySelectionListener countrySelectionListener = listener;

        countryHolder.country = country;

        Glide.with(countryHolder.itemView.getContext()).load(countryHolder.country.flagId).into(countryHolder.flagView);

        countryHolder.nameView.setText(countryHolder.country.countryName);

        // The one currencyView slot holds either value, and changing showNativeName later only
        // shows on rows that are bound again.
        if (showNativeName)
            countryHolder.currencyView.setText(countryHolder.country.currency);
        else
            countryHolder.currencyView.setText(countryHolder.country.countryCode);

        // The click listener is replaced on every bind, so a recycled row reports the country it
        // shows now rather than the one it was first bound to.
        countryHolder.itemView.setOnClickListener(new LocationPickListener(countryHolder, countrySelectionListener, country));

    }

    public interface CountrySelectionListener extends Serializable {
        void onCountrySelected(Country country);
    }

}
