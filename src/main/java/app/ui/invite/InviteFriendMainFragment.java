/*
 * Shows the first invite screen: a button whose text comes from the "invite_a_friend" label, and a
 * promotional label from "get_a_free_delivery" in a server-supplied colour. The host activity must
 * implement the delegate, which provides the menu item holding these labels and handles the button
 * tap.
 */
package app.ui.invite;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.RequestFragment;
import app.gogo.driver.support.AppUtils;
import app.ui.style.ViewStyler;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseField;
import com.garsator.gogo.response.ResponseMenuItem;

public class InviteFriendMainFragment extends RequestFragment {

    public interface InviteFriendMainFragmentDelegate {
        ResponseMenuItem getItem();

        void onInviteFriendClicked();
    }

    public InviteFriendMainFragmentDelegate delegate;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.frag_main_invite_friend;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Attach fails unless the host implements the delegate, since onViewCreated calls it
        // straight away.
        if (!(context instanceof InviteFriendMainFragmentDelegate))
            throw new RuntimeException(context.toString() + " must implement InviteFriendMainFragmentDelegate");
        else {
            delegate = (InviteFriendMainFragmentDelegate) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        delegate = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The button's text view is looked up inside the invite_button layout, not in the whole
        // view.
        LinearLayout invite = view.findViewById(R.id.invite_button);
        final TextView type = invite.findViewById(R.id.type);
        type.setText(AppUtils.findLabelField(delegate.getItem(), "invite_a_friend", null).getDefaultValue());
        type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onInviteFriendClicked();
            }
        });
        ResponseField labelField = AppUtils.findLabelField(delegate.getItem(), "get_a_free_delivery", null);
        TextView label = view.findViewById(R.id.label);
        label.setText(labelField.getDefaultValue());
        // A missing or empty colour, or one that makes applyColor throw, leaves the label in the
        // greytext resource colour.
        if (labelField.getColor() != null && !labelField.getColor().isEmpty()) {
            try {
                ViewStyler.applyColor(labelField.getColor(), label);
            } catch (Exception e) {
                ViewStyler.applyColorRes(R.color.greytext, label);
                e.printStackTrace();
            }
        } else {
            ViewStyler.applyColorRes(R.color.greytext, label);
        }
    }
}
