/*
 * Shows the screen for inviting more friends: a button and a label built from the "_inside" label
 * fields, and a list of contacts already invited. The host activity implements the delegate, which
 * supplies the menu item, the invited contacts and the handler for the invite button.
 */
package app.ui.invite;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.RequestFragment;
import app.gogo.driver.support.AppUtils;
import app.gogo.driver.support.Invite;
import app.ui.list.InvitedFriendAdapter;
import app.ui.style.ViewStyler;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseBaseField;
import com.garsator.gogo.response.ResponseField;
import com.garsator.gogo.response.ResponseMenuItem;

import java.util.ArrayList;

public class InviteMoreFriendsFragment extends RequestFragment {

    public interface InviteMoreFriendsDelegate {
        ResponseMenuItem getItem();

        void onInviteMoreClicked();

        ArrayList<Invite> getContacts();
    }

    public InviteMoreFriendsDelegate delegate;


    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.frag_invite_more_friends;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Attach fails unless the host implements InviteMoreFriendsDelegate, since onViewCreated
        // uses it straight away.
        if (!(context instanceof InviteMoreFriendsDelegate))
            throw new RuntimeException(context.toString() + " must implement InviteFriendMainFragmentDelegate");
        else {
            delegate = (InviteMoreFriendsDelegate) context;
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
        final LinearLayout invite = view.findViewById(R.id.invite_button);
        final TextView type = invite.findViewById(R.id.type);
        // The button and the label use the "_inside" keys, and the plain keys from the main invite
        // screen are passed as the second argument to findLabelField.
        ResponseField labelField1 = AppUtils.findLabelField(delegate.getItem(), "invite_a_friend_inside", "invite_a_friend");
        type.setText(labelField1.getDefaultValue());
        final TextView label = view.findViewById(R.id.label);
        ResponseField labelField = AppUtils.findLabelField(delegate.getItem(), "get_a_free_delivery_inside", "get_a_free_delivery");
        label.setText(labelField.getDefaultValue());
        // The colour falls back to greytext when the field has none or applyColor throws, as on
        // the main invite screen.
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

        RecyclerView recyclerView=view.findViewById(R.id.recycler);
        // Turning off nested scrolling makes the list take no nested scroll events of its own, so
        // it moves with its parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ResponseBaseField labelField2 = AppUtils.findLabelField(delegate.getItem(), "x_invited", null);
        // The adapter gets the host's invited contacts and the "x_invited" label text, both read
        // when the view is built.
        InvitedFriendAdapter adapter=new InvitedFriendAdapter(delegate.getContacts(),labelField2.getDefaultValue());
        recyclerView.setAdapter(adapter);

        type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onInviteMoreClicked();
            }
        });
    }
}
