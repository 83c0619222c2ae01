/*
 * Shows one chosen contact with its photo and a button that either sends an invite or, after a
 * successful invite, confirms it. The host activity must implement the delegate interface, which
 * supplies the menu item holding the label texts and receives the button tap. The contact's name,
 * phone, id and success flag come from the fragment arguments read in onCreate.
 */
package app.ui.invite;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.RequestFragment;
import app.gogo.driver.support.AppUtils;
import app.gogo.driver.support.ImageUtils;

import com.bumptech.glide.Glide;
import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseBaseField;
import com.garsator.gogo.response.ResponseMenuItem;

public class ChosenContactFragment extends RequestFragment {
    public interface ChosenContactFragmentDelegate {
        /**
         * invited carries the success flag from the arguments, so one callback serves both the
         * invite button and the confirmation button.
         */
        void onInviteContact(String phone, String name, String contactId, boolean invited);

        ResponseMenuItem getItem();
    }

    public ChosenContactFragmentDelegate delegate;
    public String contactName;
    public String contactPhone;
    public String contactId;
    public boolean invitedSuccessfully=false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Fails at attach time so the delegate calls in onViewCreated and in the click listener
        // can rely on a host that implements the interface.
        if (!(context instanceof ChosenContactFragmentDelegate))
            throw new RuntimeException(context.toString() + " must implement ChosenContactFragmentDelegate");
        else {
            delegate = (ChosenContactFragmentDelegate) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey("name"))
                contactName = getArguments().getString("name");
            if (getArguments().containsKey("phone"))
                contactPhone = getArguments().getString("phone");
            if (getArguments().containsKey("contactId")) {
                contactId = getArguments().getString("contactId");
            }
            // A missing "success" argument means the invite screen, not the confirmation.
            invitedSuccessfully = getArguments().getBoolean("success", false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment holds no reference to the departed activity.
        delegate = null;
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.frag_chosen_contact;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout invite = view.findViewById(R.id.invite_button);
        final TextView type = invite.findViewById(R.id.type);
        final TextView name = view.findViewById(R.id.name);
        ImageView image=view.findViewById(R.id.image);
        Bitmap bitmap=null;
            // Any failure to load the contact photo leaves bitmap null, which selects the default
            // icon below.
            try {
            bitmap=ImageUtils.loadContactPhoto(image.getContext(),contactId);
            }catch (Exception e){
                e.printStackTrace();
            }
        // fall back to the default user icon when the contact has no photo
        Glide.with(image.getContext()).load(bitmap==null?R.drawable.ic_user:bitmap).into(image);
        // On success, the photo is hidden, the name view shows the confirmation text and the
        // button reads OK.
        if (invitedSuccessfully){
            image.setVisibility(View.GONE);
            name.setText("YOU SUCCESSFULLY INVITED "+contactName+" TO USE GOGO DRIVER. YOUR FREE DELIVERY WILL BE ACTIVATED NEXT TIME "+contactName+" USES GOGO DRIVER");
            type.setText("OK");

        }else {
        // Without a default text for "invite_x", the button falls back to "INVITE " plus the name.
        // With a default of "Invite * now" and the name "Sam", it reads "Invite Sam now".
        ResponseBaseField labelField = AppUtils.findLabelField(delegate.getItem(), "invite_x", null);
            name.setText(contactName);
            if(labelField.getDefaultValue()==null){
                type.setText("INVITE " + contactName);
            }else {
                // "*" in the label is the placeholder for the contact's name
                type.setText(labelField.getDefaultValue()
                        .replace("*", contactName));
            }
        }
        // One listener serves both states; the flag passed along lets the host tell them apart.
        type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onInviteContact(contactPhone,contactName,contactId,invitedSuccessfully);
             }
        });
    }
}
