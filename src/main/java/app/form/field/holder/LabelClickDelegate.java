/*
 * Forwards a click on any view to the image holder's label by calling performClick on it. Whatever
 * listener the label carries therefore also handles taps on the other view.
 */
package app.form.field.holder;

import android.view.View;

public class LabelClickDelegate implements View.OnClickListener {
    public final ImageFieldViewHolder holder;

    public LabelClickDelegate(ImageFieldViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.labelText.performClick();
    }
}
