/*
 * Makes a click on the view it is attached to act as a click on the combo holder's value text,
 * which runs that view's own click listener.
 */
package app.form.field.holder;

import android.view.View;

public class ClickForwarder implements View.OnClickListener{
    public final ComboViewHolder holder;

    public ClickForwarder(ComboViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.value.performClick();
    }
}
