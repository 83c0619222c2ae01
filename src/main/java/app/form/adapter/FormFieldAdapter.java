/*
 * Turns a list of server-described form fields into RecyclerView rows, with one row layout per
 * kind of field. The constructor keeps the full field list plus a filtered copy holding only the
 * visible fields, or it restores both lists from a saved Bundle. Every position the RecyclerView
 * asks about indexes that filtered copy. getItemViewType picks a view-type number from the field's
 * reserved id, its class and its type string; onCreateViewHolder inflates the matching layout and
 * holder; onBindViewHolder then dispatches on the holder's class to fill it. Stored answers are
 * read from the FieldDataSource, and user actions are handed to it, in maps keyed by field id,
 * while combo fields can show nested sub-fields through a second instance of this adapter.
 */
package app.form.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.form.LocationFieldModel;
import app.form.FocusListener;
import app.form.ToggleListener;
import app.form.TrimmingTextWatcher;
import app.form.field.holder.BackspaceKeyListener;
import app.form.field.holder.ClickForwarder;
import app.form.field.holder.ComboItemClickListener;
import app.form.field.holder.ComboViewHolder;
import app.form.field.holder.DateInputClickListener;
import app.form.field.holder.DateTimeInputViewHolder;
import app.form.field.holder.DelegatingFieldCallbacks;
import app.form.field.holder.DialogFieldClickListener;
import app.form.field.holder.DialogOpenListener;
import app.form.field.holder.DropDownClickListener;
import app.form.field.holder.EditClickListener;
import app.form.field.holder.EditViewHolder;
import app.form.field.holder.FieldCallbackAdapter;
import app.form.field.holder.FieldGroupViewHolder;
import app.form.field.holder.ImageAddClickListener;
import app.form.field.holder.ImageFieldViewHolder;
import app.form.field.holder.ImageMenuHandler;
import app.form.field.holder.LabelClickDelegate;
import app.form.field.holder.LabelHintViewHolder;
import app.form.field.holder.LabelViewHolder;
import app.form.field.holder.LocationClickListener;
import app.form.field.holder.LocationTagClickListener;
import app.form.field.holder.LocationTypingListener;
import app.form.field.holder.LocationViewHolder;
import app.form.field.holder.LocationViewHolder2;
import app.form.field.holder.NumericFieldViewHolder;
import app.form.field.holder.NumericTextListener;
import app.form.field.holder.RadioGroupCallback;
import app.form.field.holder.ToggleStateListener;
import app.form.field.holder.ToggleViewHolder;
import app.form.field.holder.ValueViewHolder;
import app.gogo.driver.support.DateTimeValue;
import app.ui.list.RadioItemAdapter;
import app.ui.list.UploadedImageAdapter;
import app.ui.style.ViewStyler;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseBaseField;
import com.garsator.gogo.response.ResponseCombo;
import com.garsator.gogo.response.ResponseComboItem;
import com.garsator.gogo.response.ResponseDriverCombo;
import com.garsator.gogo.response.ResponseDropDown;
import com.garsator.gogo.response.ResponseEquation;
import com.garsator.gogo.response.ResponseField;
import com.garsator.gogo.response.ResponseImageField;
import com.garsator.gogo.response.ResponseLocationField;
import com.garsator.gogo.response.ResponseRadioGroup;
import com.garsator.gogo.response.ResponseRadioItem;
import com.garsator.gogo.response.ResponseToggle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FormFieldAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * An item whose id equals this string gets the products-summary row before any class or type
     * test runs, whatever its actual class is.
     */
    private static final String RESERVED_CHOOSE_PRODUCT = "chooseProduct";
    /**
     * These strings are compared with ResponseBaseField.getType(); LOCATION and LOCATION_DROPDOWN
     * are only consulted for ResponseLocationField items.
     */
    private static final String LOCATION = "location";
    private static final String LOCATION_DROPDOWN = "location_dropdown";
    private static final String LOCATION_FILLED = "location_filled";
    private static final String INPUT_NUMERIC = "input_numeric";
    private static final String INPUT_STRING = "input_string";
    private static final String INPUT_DATE = "input_date";
    private static final String INPUT_DATE_TIME = "input_date_time";
    private static final String INPUT_TIME = "input_time";
    private static final String LABEL = "label";

    /**
     * View-type numbers returned by getItemViewType and matched in onCreateViewHolder. They must
     * stay distinct, because RecyclerView pools recycled holders by this number and would
     * otherwise hand one kind of holder to another kind of row.
     */
    private static final int LOCATION_TYPE_LOCATION = 0;
    private static final int LOCATION_DROP_DOWN = 1;
    private static final int FIELD_TYPE_LABEL = 2;
    private static final int FIELD_TYPE_NUMERIC = 3;
    private static final int FIELD_TYPE_TEXT_INPUT = 4;
    private static final int FIELD_TYPE_TOGGLE = 5;
    private static final int FIELD_TYPE_IMAGE = 6;
    private static final int FIELD_TYPE_COMBO = 7;
    private static final int FIELD_TYPE_RADIO_GROUP = 8;
    private static final int LOCATION_TYPE_COMBINE = 9;
    private static final int FIELD_TYPE_VALUE_TEXT = 10;
    private static final int VIEW_PRODUCTS_SELECTED = 11;

    /**
     * Full list from the constructor or the saved state. filterVisibleFields reads it, while bound
     * rows come only from filteredFields.
     */
    public List<ResponseBaseField> fields = new ArrayList<>();
    /**
     * The rows actually shown: getItemCount, getItemViewType and onBindViewHolder all index this
     * list, so replacing or editing it needs a matching notify call on the adapter before the
     * RecyclerView asks again.
     */
    public List<ResponseBaseField> filteredFields = new ArrayList<>();

    /**
     * Not a constructor argument, so the caller sets it after construction; it is handed to
     * ImageMenuHandler and copied into nested combo adapters.
     */
    public Activity activity;
    /**
     * Replaces every '*' marker in the totalAmount label; nested combo adapters receive a copy of
     * it.
     */
    public String currencySymbol;

    /**
     * Supplies stored answers and receives user actions; every bind branch reads it, so it must be
     * non-null before the first bind.
     */
    public FieldDataSource dataSource;

    /**
     * Adapter position whose location row is cleared and activated on its next bind. The -100
     * default matches no row, since adapter positions start at zero and RecyclerView uses -1 for
     * no position.
     */
    public int selectedPosition = -100;

    /**
     * With no saved state the given list is used and its visible subset computed. With saved state
     * the argument list is ignored and both lists are read back from the 'mList' and
     * 'mFilteredList' keys, so the code that saves them must use those keys and Serializable
     * lists.
     */
    public FormFieldAdapter(List<ResponseBaseField> fields, Bundle savedInstanceState, FieldDataSource dataSource) {
        if(savedInstanceState == null) {
            this.fields = fields;
            // Must run after the assignment above, because filterVisibleFields reads this.fields
            // rather than the parameter.
            filteredFields = filterVisibleFields();
        } else {
            this.fields = (List<ResponseBaseField>) savedInstanceState.getSerializable("mList");
            filteredFields = (List<ResponseBaseField>) savedInstanceState.getSerializable("mFilteredList");
        }
        // Set in both branches, since the data source is never part of the saved state.
        this.dataSource = dataSource;
    }

    /**
     * Builds a new list, in the original order, of the items whose isVisible() is true. The items
     * are shared rather than copied, so a change to a field shows through both lists. Example: A
     * visible, B hidden, C visible gives [A, C], so position 1 is C.
     */
    public List<ResponseBaseField> filterVisibleFields() {
        List<ResponseBaseField> filtered = new ArrayList<>();
        for(int i=0; i< fields.size(); i++) {
            if(fields.get(i).isVisible())
                filtered.add(fields.get(i));
        }
        return filtered;
    }

    @Override
    public int getItemCount() {
        // A null filtered list, as after restoring a Bundle that lacks 'mFilteredList', counts as
        // zero rows.
        return filteredFields == null ? 0 : filteredFields.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Tests run in a fixed order and the first match wins, so the reserved id outranks the
        // class, and most class tests outrank the type strings.
        ResponseBaseField baseField = filteredFields.get(position);
        if(RESERVED_CHOOSE_PRODUCT.equals(baseField.getId())) {
            return VIEW_PRODUCTS_SELECTED;
        } else if (baseField instanceof ResponseLocationField) {
            // A location field whose type is neither of these strings matches no inner test and
            // ends at the -1 below.
            if (baseField.getType().equals(LOCATION))
                return LOCATION_TYPE_LOCATION;
            else if (baseField.getType().equals(LOCATION_DROPDOWN))
                return LOCATION_DROP_DOWN;
        } else if (baseField instanceof ResponseImageField) {
            return FIELD_TYPE_IMAGE;
        } else if (baseField instanceof ResponseCombo) {
            return FIELD_TYPE_COMBO;
        } else if (baseField instanceof ResponseRadioGroup) {
            return FIELD_TYPE_RADIO_GROUP;
        } else if (baseField instanceof ResponseToggle) {
            return FIELD_TYPE_TOGGLE;
        } else if (baseField.getType().equals(INPUT_NUMERIC) || baseField.getType().equals(INPUT_STRING)) {
            return FIELD_TYPE_NUMERIC;
        } else if (baseField instanceof ResponseDropDown) {
            return FIELD_TYPE_VALUE_TEXT;
        } else if(baseField.getType().equals(LOCATION_FILLED)) {
            return LOCATION_TYPE_COMBINE;
        } else if(baseField.getType().equals(INPUT_DATE) || (baseField.getType().equals(INPUT_DATE_TIME)) || (baseField.getType().equals(INPUT_TIME))) {
            return FIELD_TYPE_TEXT_INPUT;
        } else if(baseField.getType().equals(LABEL) || baseField instanceof ResponseEquation) {
            return FIELD_TYPE_LABEL;
        }
        // Returned when no rule matches; onCreateViewHolder has no branch for this value.
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, not the view type, selects the branch below. The casts on the item
        // therefore hold only because onCreateViewHolder pairs each view type with exactly one
        // holder class.
        ResponseBaseField responseBaseField = filteredFields.get(position);

        if(holder instanceof LocationViewHolder) {
            LocationViewHolder viewHolder = (LocationViewHolder) holder;
            ResponseLocationField responseField = (ResponseLocationField) responseBaseField;
            final FieldDataSource dataSource = this.dataSource;
            // For a holder being bound this normally equals position. It is baked into the watcher
            // and the focus listener, so their callbacks report this row.
            final int itemPosition = viewHolder.getAdapterPosition();
            final int selectedPosition = this.selectedPosition;

            // The holder's suppressWatcher flag is raised while stored text is written back, so
            // that binding itself is not treated as typing.
            viewHolder.suppressWatcher = true;

            viewHolder.label.setVisibility(View.GONE);

            // resolveField returns the stored model for this field, or null when nothing was
            // entered; a non-null result is cast to LocationFieldModel.
            if(dataSource.resolveField(responseField) != null) {
                LocationFieldModel field = (LocationFieldModel) dataSource.resolveField(responseField);
                viewHolder.setTextSilently(field.text);
            }
            viewHolder.input.setHint(responseField.getHint());
            viewHolder.input.setEnabled(responseField.isEnabled());
            // Listeners and holders read the field back from view tags, so each recycled holder
            // must get the current field here.
            viewHolder.input.setTag(responseField);

            // Disabled fields show a grey, non-clickable marker; only enabled fields get the tag
            // and the LocationTagClickListener.
            if (!responseField.isEnabled()) {
                viewHolder.marker.setImageResource(R.drawable.marker_grey);
                viewHolder.marker.setClickable(false);
            } else {
                viewHolder.marker.setImageResource(R.drawable.map_marker_icon_green);
                viewHolder.marker.setClickable(true);
                viewHolder.marker.setTag(responseField);
                viewHolder.marker.setOnClickListener(new LocationTagClickListener(viewHolder, dataSource));
            }

            viewHolder.applyColor();
            // Holders are recycled, so the watcher from the previous bind is removed first.
            // Without this, every rebind would stack another watcher still reporting an older
            // position.
            if (viewHolder.watcher != null) {
                viewHolder.input.removeTextChangedListener(viewHolder.watcher);
            }
            viewHolder.watcher = new TrimmingTextWatcher(viewHolder.input, itemPosition,
                    new LocationTypingListener(viewHolder, dataSource));
            viewHolder.input.addTextChangedListener(viewHolder.watcher);
            viewHolder.input.setOnKeyListener(new BackspaceKeyListener(viewHolder));
            viewHolder.input.setOnFocusChangeListener(new FocusListener(itemPosition,
                    new FieldCallbackAdapter(viewHolder, dataSource)));
            // Only the row matching selectedPosition takes focus and is cleared; all other rows
            // keep the stored text written above.
            if (itemPosition == selectedPosition) {
                viewHolder.setFocus(true);
                // clear the selected row's text while the watcher is active
                viewHolder.suppressWatcher = false;
                viewHolder.input.setText("");
                viewHolder.suppressWatcher = true;
            }

        } else if(holder instanceof LocationViewHolder2) {
            LocationViewHolder2 viewHolder = (LocationViewHolder2) holder;
            // The item is cast to ResponseLocationField but used only through ResponseField
            // getters.
            ResponseField responseField = (ResponseLocationField) responseBaseField;
            final FieldDataSource dataSource = this.dataSource;
            final int itemPosition = viewHolder.getAdapterPosition();
            final int selectedPosition = this.selectedPosition;

            if(responseField.getHint() != null && !responseField.getHint().isEmpty()) {
                viewHolder.locationText.setHint(responseField.getHint());
            }
            viewHolder.locationText.setTag(responseField);
            // Any exception while applying the server color falls back to the grey text resource,
            // which is also used when the color is absent or empty.
            if(responseField.getColor() != null && !responseField.getColor().isEmpty()){
                try{
                    ViewStyler.setTextColor(responseField.getColor(),viewHolder.locationText);
                }catch (Exception e){
                    ViewStyler.setTextColorRes(R.color.greytext,viewHolder.locationText);
                    e.printStackTrace();
                }
            }else {
                ViewStyler.setTextColorRes(R.color.greytext,viewHolder.locationText);
            }

            // The label shows only when a non-empty default value exists; its color follows the
            // same try-then-grey fallback as the location text.
            if(responseField.getDefaultLabel() != null && responseField.getDefaultLabel().getDefaultValue() != null
                    && !responseField.getDefaultLabel().getDefaultValue().isEmpty()) {
                viewHolder.labelText.setVisibility(View.VISIBLE);
                viewHolder.labelText.setText(responseField.getDefaultLabel().getDefaultValue());
                if (responseField.getDefaultLabel().getColor() != null && !responseField.getDefaultLabel().getColor().isEmpty()) {
                    try{
                        ViewStyler.setTextColor(responseField.getDefaultLabel().getColor(),viewHolder.labelText);
                    }catch (Exception e){
                        ViewStyler.setTextColorRes(R.color.grey_label,viewHolder.labelText);
                        e.printStackTrace();
                    }
                } else {
                    ViewStyler.setTextColorRes(R.color.grey_label,viewHolder.labelText);
                }
            } else {
                viewHolder.labelText.setVisibility(View.GONE);
            }

            // The listener receives the holder, this row's position and the data source.
            viewHolder.locationText.setOnClickListener(new LocationClickListener(viewHolder, itemPosition, dataSource));
            // For the selected row the text is cleared and a click is simulated, so the listener's
            // action runs during binding without a user tap.
            if (itemPosition == selectedPosition) {
                viewHolder.locationText.setText("");
                viewHolder.locationText.performClick();
            }
        } else if(holder instanceof NumericFieldViewHolder) {
            NumericFieldViewHolder viewHolder = (NumericFieldViewHolder) holder;
            ResponseField responseField = (ResponseField) responseBaseField;
            final FieldDataSource dataSource = this.dataSource;
            // The tag carries the field for code that reads it back from the view.
            viewHolder.inputText.setTag(responseField);
            viewHolder.inputText.setHint(responseField.getHint());
            // A stored answer for this field id is written back. The holder's enabled flag is
            // false only for that setText, which marks the change as coming from binding rather
            // than from typing. Example: input values holding "12.5" under "weight" show '12.5'
            // via toString().
            if (dataSource.getInputValues() != null && dataSource.getInputValues().get(responseField.getId()) != null) {
                viewHolder.enabled = false;
                viewHolder.inputText.setText(dataSource.getInputValues().get(responseField.getId()).toString());
                viewHolder.enabled = true;
            }
            if(responseField.getDefaultLabel() != null && responseField.getDefaultLabel().getDefaultValue()!= null
                    && !responseField.getDefaultLabel().getDefaultValue().isEmpty()) {
                // Color.parseColor accepts strings such as '#RRGGBB' or '#AARRGGBB'.
                if (responseField.getDefaultLabel().getColor() != null && !responseField.getDefaultLabel().getColor().isEmpty()) {
                    viewHolder.labelText.setTextColor(Color.parseColor(responseField.getDefaultLabel().getColor()));
                } else {
                    viewHolder.labelText.setTextColor(viewHolder.labelText.getContext().getResources().getColor(R.color.greytext));
                }
                viewHolder.labelText.setText(responseField.getDefaultLabel().getDefaultValue());
                viewHolder.labelText.setVisibility(View.VISIBLE);
                // The tag here is the default-label object rather than the field itself.
                viewHolder.labelText.setTag(responseField.getDefaultLabel());
                if(responseField.getDefaultLabel().isUnderLined()) {
                    ViewStyler.underline(viewHolder.labelText, responseField.getDefaultLabel().getDefaultValue());
                }
                // Only labels that carry a dialog get a click listener; without one no listener is
                // set here.
                if(responseField.getDefaultLabel().getDialog() != null) {
                    viewHolder.labelText.setOnClickListener(new DialogFieldClickListener(viewHolder, dataSource));
                }
            } else {
                viewHolder.labelText.setVisibility(View.GONE);
            }
            viewHolder.inputText.setEnabled(responseField.isEnabled());
            // input_numeric allows digits with a decimal point, and input_string gives a text
            // keyboard with suggestions off. Any other type keeps whatever input type the holder
            // last had.
            if(INPUT_NUMERIC.equals(responseField.getType())) {
                viewHolder.inputText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else if(INPUT_STRING.equals(responseField.getType())) {
                viewHolder.inputText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            }
            if(responseField.getColor() != null && !responseField.getColor().isEmpty()){
                viewHolder.inputText.setTextColor(Color.parseColor(responseField.getColor()));
            }else {
                viewHolder.inputText.setTextColor(viewHolder.inputText.getContext().getResources().getColor(R.color.new_primarycolor));
            }
            // As with the location row, the recycled holder's old watcher is detached before the
            // new one, which reports this field and position.
            if (viewHolder.watcher != null) {
                viewHolder.inputText.removeTextChangedListener(viewHolder.watcher);
            }
            viewHolder.watcher = new TrimmingTextWatcher(viewHolder.inputText, viewHolder.getAdapterPosition(),
                    new NumericTextListener(viewHolder, dataSource, responseField));
            viewHolder.inputText.addTextChangedListener(viewHolder.watcher);
            // The divider is set explicitly both ways on every bind, because a recycled holder
            // keeps the last state it was given.
            if(!responseField.getShowLine()) {
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
        } else if(holder instanceof ToggleViewHolder) {
            ToggleViewHolder viewHolder = (ToggleViewHolder) holder;
            ResponseToggle responseField = (ResponseToggle) responseBaseField;
            FieldDataSource dataSource = this.dataSource;

            // null means no stored answer, in which case the field's default value decides the
            // switch state.
            String value = null;
            if(dataSource.getInputValues() != null) {
                value = (String) dataSource.getInputValues().get(responseField.getId());
            }
            if (responseField.getDefaultLabel() != null && !responseField.getDefaultLabel().isEmpty()) {
                viewHolder.label.setVisibility(View.VISIBLE);
                viewHolder.label.setText(responseField.getDefaultLabel());
            } else {
                viewHolder.label.setVisibility(View.GONE);
            }
            // A stored answer wins: the switch is on only when it equals the on-value. Example:
            // with onValue '1', a stored '0' leaves it off; with nothing stored and default '1',
            // it is on.
            if (value != null) {
                viewHolder.toggle.setChecked(value.equals(responseField.getOnValue()));
                viewHolder.bindLabel(viewHolder.toggle.isChecked(), responseField);
            } else {
                viewHolder.toggle.setChecked(responseField.getDefaultValue().equals(responseField.getOnValue()));
                if (responseField.getDefaultHint() != null && responseField.getDefaultHint().isEmpty()) {
                    viewHolder.hint.setVisibility(View.GONE);
                } else {
                    viewHolder.hint.setVisibility(View.VISIBLE);
                    viewHolder.hint.setText(responseField.getDefaultHint());
                }
            }
            viewHolder.toggle.setTag(responseField);
            // Installed after setChecked above, so this new listener does not receive the state
            // change made during binding.
            viewHolder.toggle.setOnCheckedChangeListener(new ToggleListener(viewHolder.toggle,
                    new ToggleStateListener(viewHolder, dataSource, responseField)));
            if (!responseField.getShowLine()) {
                viewHolder.line.setVisibility(View.GONE);
            } else {
                viewHolder.line.setVisibility(View.VISIBLE);
            }
            // Nested fields follow the final checked state, so they are bound only after the
            // switch has been set.
            viewHolder.bindChildren(viewHolder.toggle.isChecked(), responseField.getFields(), dataSource, responseField);
            // Enabled state is applied last, after the listener and the children are in place.
            viewHolder.toggle.setEnabled(responseField.isEnabled());
        } else if(holder instanceof LabelHintViewHolder) {
            LabelHintViewHolder viewHolder = (LabelHintViewHolder) holder;
            ResponseField responseField = (ResponseField) responseBaseField;
            // The label text comes from the default value; when that is null or empty, the holder
            // keeps whatever text it already had.
            if (responseField.getDefaultValue() != null && !responseField.getDefaultValue().isEmpty()) {
                viewHolder.labelText.setText(responseField.getDefaultValue());
                // Example: a default value of 'Total * 40.00' with currencySymbol '$' shows 'Total
                // $ 40.00'; replace covers every '*' in the text.
                if ("totalAmount".equals(responseField.getId())) {
                    // the total amount text marks the currency position with "*"
                    viewHolder.labelText.setText(viewHolder.labelText.getText().toString().replace("*", currencySymbol));
                }
            }
            viewHolder.labelText.setTag(responseField);
            if (responseField.getColor() != null && !responseField.getColor().isEmpty()) {
                try {
                    ViewStyler.setTextColor(responseField.getColor(), viewHolder.labelText);
                } catch (Exception e) {
                    ViewStyler.setTextColorRes(R.color.greytext, viewHolder.labelText);
                    e.printStackTrace();
                }
            } else {
                ViewStyler.setTextColorRes(R.color.greytext, viewHolder.labelText);
            }
            // The hint line is shown only for a non-empty hint, and hidden otherwise.
            if (responseField.getHint() != null && !responseField.getHint().isEmpty()) {
                viewHolder.hintText.setText(responseField.getHint());
                viewHolder.hintText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.hintText.setVisibility(View.GONE);
            }
            if (!responseField.getShowLine()) {
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
        } else if(holder instanceof EditViewHolder) {
            EditViewHolder viewHolder = (EditViewHolder) holder;
            // Items reaching this branch must be LocationFieldModel instances; the enabled flag
            // comes from the field.location object.
            LocationFieldModel field = (LocationFieldModel) responseBaseField;
            viewHolder.getAdapterPosition();
            FieldDataSource dataSource = this.dataSource;
            viewHolder.locationText.setText(field.text);
            if (!field.location.isEnabled()) {
                viewHolder.editButton.setVisibility(View.GONE);
            } else {
                viewHolder.editButton.setVisibility(View.VISIBLE);
            }
            // When enabled, the edit button carries the model as its tag for EditClickListener.
            if (!field.location.isEnabled()) {
                viewHolder.editButton.setVisibility(View.GONE);
            } else {
                viewHolder.editButton.setVisibility(View.VISIBLE);
                viewHolder.editButton.setTag(field);
                viewHolder.editButton.setOnClickListener(new EditClickListener(viewHolder, dataSource));
            }
        } else if(holder instanceof FieldGroupViewHolder) {
            FieldGroupViewHolder viewHolder = (FieldGroupViewHolder) holder;
            ResponseRadioGroup responseField = (ResponseRadioGroup) responseBaseField;
            FieldDataSource dataSource = this.dataSource;

            // Selected radio items are stored per field id, and the stored list is cast to
            // ResponseRadioItem, so the data source must keep that element type under radio-group
            // ids.
            List<ResponseRadioItem> selected = dataSource.getSelectedItems() != null
                    ? (List<ResponseRadioItem>) dataSource.getSelectedItems().get(responseField.getId())
                    : null;
            viewHolder.gridView.setTag(responseField);
            if (responseField.getDefaultLabel() != null && !responseField.getDefaultLabel().isEmpty()) {
                viewHolder.title.setVisibility(View.VISIBLE);
                viewHolder.title.setText(responseField.getDefaultLabel());
            } else {
                // without a label the list, divider and sub fields move up
                LinearLayout.LayoutParams itemsParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // getDimension returns pixels for the screen density, truncated to int here; the
                // same 8dp top margin goes on the grid and on the divider.
                itemsParams.setMargins(0, (int) viewHolder.line.getContext().getResources().getDimension(R.dimen.padding_8dp), 0, 0);
                viewHolder.gridView.setLayoutParams(itemsParams);
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) viewHolder.line.getContext().getResources().getDimension(R.dimen.height_1dp));
                dividerParams.setMargins(0, (int) viewHolder.line.getContext().getResources().getDimension(R.dimen.padding_8dp), 0, 0);
                viewHolder.line.setLayoutParams(dividerParams);
                LinearLayout.LayoutParams subFieldsParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                subFieldsParams.setMargins(viewHolder.groupFields.getPaddingLeft(), viewHolder.groupFields.getPaddingTop(),
                        viewHolder.groupFields.getPaddingBottom(),
                        (int) viewHolder.groupFields.getContext().getResources().getDimension(R.dimen.padding_4dp));
                viewHolder.groupFields.setLayoutParams(subFieldsParams);
                viewHolder.title.setVisibility(View.GONE);
            }
            if (responseField.getDefaultHint() != null && !responseField.getDefaultHint().isEmpty()) {
                viewHolder.hint.setVisibility(View.VISIBLE);
                viewHolder.hint.setText(responseField.getDefaultHint());
            }
            // Sub-fields show only for single-selection groups that have a selection, taken from
            // selectedValueFields under the first selected item's id. Example: selected 'express'
            // with an entry for 'express' binds that list; a selected 'standard' with no entry
            // hides the container.
            if (!responseField.isMultiSelection() && selected != null && !selected.isEmpty()) {
                if (responseField.getSelectedValueFields() != null
                        && responseField.getSelectedValueFields().containsKey(selected.get(0).getId())) {
                    viewHolder.bindFields((List<ResponseBaseField>) responseField.getSelectedValueFields().get(selected.get(0).getId()), dataSource);
                } else {
                    viewHolder.groupFields.setVisibility(View.GONE);
                }
            } else {
                viewHolder.groupFields.setVisibility(View.GONE);
            }
            // Multi-selection groups get no new grid adapter in this bind.
            if (!responseField.isMultiSelection()) {
                String logMessage = "CALLING RadioGroupViewHolder bind selected = " + selected;
                // RadioItemAdapter gets the items, the current selection, the enabled flag and a
                // callback tied to this holder, data source and field.
                viewHolder.gridView.setAdapter(new RadioItemAdapter(responseField.getItems(), selected, responseField.isEnabled(),
                        new RadioGroupCallback(viewHolder, dataSource, responseField), responseField));
            }
            if (!responseField.getShowLine()) {
                viewHolder.line.setVisibility(View.GONE);
            } else {
                viewHolder.line.setVisibility(View.VISIBLE);
            }
        } else if(holder instanceof ImageFieldViewHolder) {
            ImageFieldViewHolder viewHolder = (ImageFieldViewHolder) holder;
            ResponseImageField responseField = (ResponseImageField) responseBaseField;
            FieldDataSource dataSource = this.dataSource;
            if (responseField.getHint() != null && !responseField.getHint().isEmpty()) {
                viewHolder.hintText.setVisibility(View.VISIBLE);
                viewHolder.hintText.setText(responseField.getHint());
            } else {
                viewHolder.hintText.setVisibility(View.GONE);
            }
            // The image list shows the stored uploads for this field id, or a new empty list when
            // none are stored.
            viewHolder.recyclerView.setTag(responseField);
            viewHolder.recyclerView.setAdapter(new UploadedImageAdapter(
                    dataSource.getSelectedItems() != null && dataSource.getSelectedItems().get(responseField.getId()) != null
                            ? (ArrayList) dataSource.getSelectedItems().get(responseField.getId()) : new ArrayList<>(),
                    new ImageMenuHandler(viewHolder, activity, responseField, dataSource)));
            viewHolder.recyclerView.setTag(responseField);
            viewHolder.labelText.setTag(responseField);
            // The label acts as the add-image target: it is clickable only when the field is
            // enabled, and it is not focusable, so a tap goes straight to its click listener.
            viewHolder.labelText.setOnClickListener(new ImageAddClickListener(viewHolder, dataSource));
            viewHolder.labelText.setClickable(responseField.isEnabled());
            viewHolder.labelText.setFocusable(false);
            // The add button's clicks go through LabelClickDelegate, built with this holder.
            viewHolder.addButton.setOnClickListener(new LabelClickDelegate(viewHolder));
            viewHolder.labelText.setText(responseField.getLabel());
            if (!responseField.getShowLine()) {
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
        } else if(holder instanceof ComboViewHolder) {
            ComboViewHolder viewHolder = (ComboViewHolder) holder;
            ResponseCombo responseField = (ResponseCombo) responseBaseField;
            FieldDataSource dataSource = this.dataSource;

            // The stored answer is the chosen item id, read as a String under the field id.
            String selectedValue = dataSource.getInputValues() == null ? null : (String) dataSource.getInputValues().get(responseField.getId());
            viewHolder.value.setTag(responseField);
            viewHolder.title.setTag(responseField);
            if (responseField.getDefaultLabel() != null && !responseField.getDefaultLabel().isEmpty()) {
                viewHolder.title.setText(responseField.getDefaultLabel());
            }
            // Chosen id order: the stored answer first, then a non-empty default value, otherwise
            // none.
            String effectiveValue;
            if (selectedValue != null) {
                effectiveValue = selectedValue;
            } else if (responseField.getDefaultValue() != null && !responseField.getDefaultValue().isEmpty()) {
                effectiveValue = responseField.getDefaultValue();
            } else {
                effectiveValue = null;
            }
            String selectedLabel = "";
            // Linear search over the items by id, where the first match supplies the label; an
            // unmatched or absent id leaves the value empty. Example: items a:'Car' and b:'Van',
            // nothing stored and default 'b' show 'Van'.
            if (effectiveValue != null) {
                for (int i = 0; i < responseField.getItems().size(); i++) {
                    if (((ResponseComboItem) responseField.getItems().get(i)).getId().equals(effectiveValue)) {
                        selectedLabel = ((ResponseComboItem) responseField.getItems().get(i)).getLabel();
                        break;
                    }
                }
            }
            viewHolder.value.setText(selectedLabel);
            // Applies the same fallback as effectiveValue, so selectedValue now picks which
            // sub-field list to show.
            if (selectedValue == null) {
                if (responseField.getDefaultValue() != null && !responseField.getDefaultValue().isEmpty()) {
                    selectedValue = responseField.getDefaultValue();
                } else {
                    selectedValue = null;
                }
            }
            // Sub-fields are bound only when the chosen id has an entry in selectedValueFields;
            // otherwise comboItems keeps its current visibility and adapter.
            if (selectedValue != null && !selectedValue.isEmpty() && responseField.getSelectedValueFields() != null
                    && responseField.getSelectedValueFields().containsKey(selectedValue)) {
                List<ResponseBaseField> subFields = (List<ResponseBaseField>) responseField.getSelectedValueFields().get(selectedValue);
                viewHolder.comboItems.setVisibility(View.VISIBLE);
                // the last nested field draws no divider
                if (!subFields.isEmpty()) {
                    // This changes the shared field model itself, not only its view, and it runs
                    // again on every bind of this row.
                    subFields.get(subFields.size() - 1).setShowLine(Boolean.FALSE);
                }
                // The nested adapter has no saved state, so it shows only visible sub-fields, and
                // its answers go through DelegatingFieldCallbacks wrapping this holder and the
                // outer data source. activity and currencySymbol are public fields rather than
                // constructor arguments, so they are copied by hand, while selectedPosition keeps
                // its default.
                FormFieldAdapter comboAdapter = new FormFieldAdapter(subFields, null, new DelegatingFieldCallbacks(viewHolder, dataSource));
                comboAdapter.currencySymbol = currencySymbol;
                comboAdapter.activity = activity;
                viewHolder.comboItems.setAdapter(comboAdapter);
            }
            // Taps anywhere in the selection container go through ClickForwarder with this holder.
            viewHolder.selectionContainer.setOnClickListener(new ClickForwarder(viewHolder));
            if (responseField.getDefaultHint() != null && !responseField.getDefaultHint().isEmpty()) {
                viewHolder.hint.setVisibility(View.VISIBLE);
                viewHolder.hint.setText(responseField.getDefaultHint());
            }
            viewHolder.value.setOnClickListener(new ComboItemClickListener(viewHolder, dataSource));
            // A disabled combo still shows its value but neither takes taps nor looks enabled.
            viewHolder.value.setEnabled(responseField.isEnabled());
            viewHolder.value.setClickable(responseField.isEnabled());
            if (!responseField.getShowLine()) {
                viewHolder.line.setVisibility(View.GONE);
            } else {
                viewHolder.line.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof DateTimeInputViewHolder) {
            DateTimeInputViewHolder viewHolder = (DateTimeInputViewHolder) holder;
            ResponseField responseField = (ResponseField) responseBaseField;
            FieldDataSource dataSource = this.dataSource;
            viewHolder.input.setTag(responseField);
            viewHolder.input.setClickable(responseField.isEnabled());
            // Not focusable, so no keyboard opens and a tap reaches DateInputClickListener, which
            // receives the field and the data source.
            viewHolder.input.setFocusable(false);
            viewHolder.input.setOnClickListener(new DateInputClickListener(viewHolder, responseField, dataSource));
            // getFieldValue returns the stored date or time for this id, or null; its label is the
            // text shown.
            if (dataSource.getFieldValue(responseField.getId()) != null) {
                viewHolder.input.setText(dataSource.getFieldValue(responseField.getId()).label);
            }
            // Same color fallback as elsewhere, but the input falls back to the primary color
            // resource rather than grey.
            if (responseField.getColor() != null && !responseField.getColor().isEmpty()) {
                try {
                    ViewStyler.setTextColor(responseField.getColor(), viewHolder.input);
                } catch (Exception e) {
                    ViewStyler.setTextColorRes(R.color.new_primarycolor, viewHolder.input);
                    e.printStackTrace();
                }
            } else {
                ViewStyler.setTextColorRes(R.color.new_primarycolor, viewHolder.input);
            }
            if (responseField.getHint() != null && !responseField.getHint().isEmpty()) {
                viewHolder.input.setHint(responseField.getHint());
            }
            // The default label follows the same pattern as in the numeric row, except its color
            // goes through ViewStyler with a grey fallback on any exception.
            if (responseField.getDefaultLabel() != null && responseField.getDefaultLabel().getDefaultValue() != null
                    && !responseField.getDefaultLabel().getDefaultValue().isEmpty()) {
                if (responseField.getDefaultLabel().getColor() != null && !responseField.getDefaultLabel().getColor().isEmpty()) {
                    try {
                        ViewStyler.setTextColor(responseField.getDefaultLabel().getColor(), viewHolder.defaultLabel);
                    } catch (Exception e) {
                        ViewStyler.setTextColorRes(R.color.greytext, viewHolder.defaultLabel);
                        e.printStackTrace();
                    }
                } else {
                    ViewStyler.setTextColorRes(R.color.greytext, viewHolder.defaultLabel);
                }
                viewHolder.defaultLabel.setText(responseField.getDefaultLabel().getDefaultValue());
                viewHolder.defaultLabel.setVisibility(View.VISIBLE);
                viewHolder.defaultLabel.setTag(responseField);
                if (responseField.getDefaultLabel().isUnderLined()) {
                    ViewStyler.underline(viewHolder.defaultLabel, responseField.getDefaultLabel().getDefaultValue());
                }
                // Only labels that carry a dialog get DialogOpenListener.
                if (responseField.getDefaultLabel().getDialog() != null) {
                    viewHolder.defaultLabel.setOnClickListener(new DialogOpenListener(viewHolder, dataSource));
                }
            } else {
                viewHolder.defaultLabel.setVisibility(View.GONE);
            }
        } else if(holder instanceof ValueViewHolder) {
            ValueViewHolder viewHolder = (ValueViewHolder) holder;
            ResponseDropDown responseField = (ResponseDropDown) responseBaseField;
            FieldDataSource dataSource = this.dataSource;
            viewHolder.valueText.setTag(responseField);
            // getDriverCombos holds the chosen entry per field id; that entry is cast to
            // ResponseDriverCombo and its name is shown.
            if (dataSource.getDriverCombos() != null && dataSource.getDriverCombos().get(responseField.getId()) != null) {
                viewHolder.valueText.setText(((ResponseDriverCombo) dataSource.getDriverCombos().get(responseField.getId())).getName());
            }
            viewHolder.valueText.setOnClickListener(new DropDownClickListener(viewHolder, dataSource));
            viewHolder.valueText.setClickable(responseField.isEnabled());
            viewHolder.valueText.setEnabled(responseField.isEnabled());
            // opens the picker once while nothing is chosen yet
            if (responseField.isPerformClick() && (dataSource.getDriverCombos() == null
                    || dataSource.getDriverCombos().get(responseField.getId()) == null)) {
                // performClick runs DropDownClickListener at once during binding, and then the
                // value view is made unclickable and disabled.
                viewHolder.valueText.performClick();
                viewHolder.valueText.setClickable(false);
                viewHolder.valueText.setEnabled(false);
            }
            // Unlike the other rows, the test here is positive, but the result is the same: the
            // divider is shown when getShowLine() is true.
            if (responseField.getShowLine()) {
                viewHolder.divider.setVisibility(View.VISIBLE);
            } else {
                viewHolder.divider.setVisibility(View.GONE);
            }
        } else if (holder instanceof LabelViewHolder) {
            LabelViewHolder viewHolder = (LabelViewHolder) holder;
            ResponseField responseField = (ResponseField) responseBaseField;
            FieldDataSource dataSource = this.dataSource;
            // Shows the default label's value, a newline, then the data source's summary. Example:
            // 'Products' and a summary of '2 items' give two lines.
            viewHolder.label.setText(responseField.getDefaultLabel().getDefaultValue() + "\n" + dataSource.getSummary());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type gets its own layout and holder class, and the class chosen here decides
        // which onBindViewHolder branch runs. A new field kind therefore needs a rule in
        // getItemViewType, a branch here and a branch in the bind chain.
        if(viewType == LOCATION_TYPE_LOCATION) {
            // attachToRoot is false: the parent supplies layout params, and RecyclerView adds the
            // view itself.
            View childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_location,parent,false);
            return new LocationViewHolder(childView);
        } else if (viewType == FIELD_TYPE_IMAGE) {
            View childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_gogolayout_image,parent,false);
            return new ImageFieldViewHolder(childView);
        } else if (viewType == FIELD_TYPE_LABEL) {
            View childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_gogo_label,parent,false);
            return new LabelHintViewHolder(childView);
        } else if (viewType == FIELD_TYPE_COMBO) {
            View childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_combo_group,parent,false);
            return new ComboViewHolder(childView);
        } else if (viewType == FIELD_TYPE_RADIO_GROUP) {
            View childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_radio_group,parent,false);
            return new FieldGroupViewHolder(childView);
        } else if (viewType == FIELD_TYPE_NUMERIC) {
            View childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_input,parent,false);
            return new NumericFieldViewHolder(childView);
        } else if (viewType == LOCATION_DROP_DOWN) {
            View childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_location_dropdown, parent, false);
            return new LocationViewHolder2(childView);
        } else if (viewType == FIELD_TYPE_TEXT_INPUT) {
            // Date, date-time and time rows use the view_toggle_inputs layout.
            View childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_toggle_inputs, parent, false);
            return new DateTimeInputViewHolder(childView);
        } else if (viewType == FIELD_TYPE_TOGGLE) {
            View childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_toggle,parent,false);
            return new ToggleViewHolder(childView);
        } else if (viewType == LOCATION_TYPE_COMBINE) {
            View childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_location_label, parent, false);
            return new EditViewHolder(childView);
        } else if (viewType == FIELD_TYPE_VALUE_TEXT) {
            View childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_specific_driver, parent, false);
            return new ValueViewHolder(childView);
        } else if (viewType == VIEW_PRODUCTS_SELECTED) {
            View childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_products_selected, parent, false);
            return new LabelViewHolder(childView);
        }
        // Reached only for view types with no branch above, such as -1 from getItemViewType.
        return null;
    }

    /**
     * Storage and callbacks behind every row. T is the element type of the selection and
     * driver-combo maps; this adapter casts those values to ResponseRadioItem lists, image lists
     * or ResponseDriverCombo depending on the field kind.
     */
    public interface FieldDataSource<T> {
        /**
         * Returns the stored model for a field, or null when there is none; location rows cast it
         * to LocationFieldModel.
         */
        ResponseBaseField resolveField(ResponseBaseField field);
        DateTimeValue getFieldValue(String id);
        void launchIntent(Intent intent, View sharedElement);
        /**
         * Appended under the label in the products-summary row.
         */
        String getSummary();
        /**
         * Keyed by field id: numeric rows show the value, toggles compare it with the on-value,
         * and combos treat it as the chosen item id.
         */
        HashMap<String, String> getInputValues();
        /**
         * Keyed by field id; radio groups read their selected items here, and image rows read
         * their uploads.
         */
        HashMap<String, ArrayList<T>> getSelectedItems();
        /**
         * Keyed by field id; dropdown rows show the entry's name and open the picker at bind time
         * when isPerformClick is set and no entry exists yet.
         */
        HashMap<String, T> getDriverCombos();
    }
}
