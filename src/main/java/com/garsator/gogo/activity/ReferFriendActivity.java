/*
 * Runs the invite-a-friend flow by swapping fragments in one activity beside a map view. A tap
 * from the main fragment checks contacts access: it requests at runtime or sends the user to
 * settings, then opens the phone picker. The picked row and a lookup for its contact id go to
 * ChosenContactFragment. onInviteContact then rejects a number already in the list or posts the
 * invitation. Either way it moves to InviteMoreFriendsFragment. invitedContacts and menuItem are
 * shared with the fragments through getContacts and getItem and survive recreation through the
 * saved state.
 */
package com.garsator.gogo.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;


import app.gogo.api.HttpTask;
import app.base.BaseActivity;
import app.gogo.api2.ResponseCallback;
import app.gogo.api2.VoidResponseTypeA;
import app.gogo.api2.GoGoApi;
import app.session.SessionManager;
import app.gogo.driver.support.Invite;
import app.ui.invite.ChosenContactFragment;
import app.ui.invite.InviteFriendMainFragment;
import app.ui.invite.InviteMoreFriendsFragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.justimaginethat.gogodriver.R;
import com.garsator.android.bean.Response;
import com.garsator.gogo.request.RequestAddInvitation;
import com.garsator.gogo.response.ResponseMenuItem;

import java.util.ArrayList;

public class ReferFriendActivity extends BaseActivity implements
        OnMapReadyCallback,
        InviteFriendMainFragment.InviteFriendMainFragmentDelegate,
        ChosenContactFragment.ChosenContactFragmentDelegate,
        InviteMoreFriendsFragment.InviteMoreFriendsDelegate {

    public MapView mapView;
    /**
     * Kept newest first and cut to three entries after each successful invite; fragments read this
     * same list through getContacts.
     */
    public ArrayList<Invite> invitedContacts = new ArrayList<>();
    /**
     * Taken from the "item" extra, then replaced by the saved "mItem" value on recreation, because
     * that read comes later in onCreate.
     */
    public ResponseMenuItem menuItem;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_refer_friend;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null && getIntent().hasExtra("item")) {
            menuItem = (ResponseMenuItem) getIntent().getSerializableExtra("item");
        }

        mapView = findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        // Only a fresh start adds the first fragment; after recreation the fragment manager
        // restores the one that was showing.
        if (savedInstanceState == null) {
            replaceFragment(new InviteFriendMainFragment(), false);

        }

        // These keys must match onSaveInstanceState; a restored list replaces the empty one from
        // the field initializer.
        if (savedInstanceState != null && savedInstanceState.containsKey("mInvitedContacts"))
            invitedContacts = (ArrayList<Invite>) savedInstanceState.getSerializable("mInvitedContacts");

        if (savedInstanceState != null && savedInstanceState.containsKey("mItem")) {
            menuItem = (ResponseMenuItem) savedInstanceState.getSerializable("mItem");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (invitedContacts != null) {
            outState.putSerializable("mInvitedContacts", invitedContacts);
        }

        if (menuItem != null) {
            outState.putSerializable("mItem", menuItem);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onInviteFriendClicked() {
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        // Three routes: already granted opens the picker; otherwise a runtime request with code 2,
        // or, once the flag says the prompt is blocked, a dialog whose settings button opens this
        // app's details page with code 222.
        if (permission == PackageManager.PERMISSION_GRANTED) {
            pickContact();
        } else {
            if (!SessionManager.instance.manuallyAskForContactsPermission) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 2);
            } else {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.enable_permission)
                        .setMessage(R.string.contact_access_dialog_message)
                        .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, 222);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel only closes the dialog and leaves the current fragment in
                                // place.
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2 && grantResults.length > 0) {
            // A denial with no rationale marks the permission for the settings route next time;
            // any denial leaves the screen as it is, with no picker.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    SessionManager.instance.setManuallyAskForContactsPermission(true);
                }
            } else {
                SessionManager.instance.setManuallyAskForContactsPermission(false);
                pickContact();
            }
        }
    }

    public final void pickContact() {
        // Picking from phone rows makes the returned uri point at one phone entry, whose NUMBER
        // and DISPLAY_NAME columns are read under request code 3.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(intent, 3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick does not return RESULT_OK and is ignored; the returned row gives number
        // and name, while the contact id needs a separate lookup.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            Cursor cur = null;
            try {
                Uri contactData = data.getData();
                cur = this
                        .getContentResolver()
                        .query(contactData, null, null, null, null);
                cur.moveToFirst();
                int column = cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                int columnDisplayName = cur.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);

                String phoneNumber = cur.getString(column);
                ContentResolver contentResolver = ReferFriendActivity.this.getContentResolver();

                // Look up the id of the contact that owns the chosen number
                String contactId = null;
                // The lookup has its own try, so a failure leaves contactId null and the picked
                // contact is still shown.
                try {
                    Uri uri = Uri
                            .withAppendedPath(
                                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                                    Uri.encode(phoneNumber));
                    Cursor contactLookup = contentResolver.query(uri, new String[]{
                                    ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID,
                            }, null,
                            null, null);

                    if (contactLookup != null) {
                        // Several contacts can share a number; the loop keeps the _ID of the last
                        // row, and no match leaves contactId null.
                        try {
                            while (contactLookup.moveToNext()) {
                                contactId = contactLookup
                                        .getString(contactLookup
                                                .getColumnIndexOrThrow(
                                                        ContactsContract.PhoneLookup._ID));
                            }
                        } finally {
                            contactLookup.close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String name = cur.getString(columnDisplayName);
                // Same row and column as phoneNumber above, so number holds the same value.
                String number = cur.getString(column);
                ChosenContactFragment fragment = new ChosenContactFragment();
                Bundle bundle = new Bundle();
                bundle.putString("name", name);
                bundle.putString("phone", number);
                bundle.putString("contactId", contactId);
                bundle.putBoolean("success", false);
                fragment.setArguments(bundle);
                replaceFragment(fragment, false);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
        // Back from settings with code 222: if access is now granted the flag is cleared and the
        // picker opens; otherwise nothing happens.
        if (requestCode == 222) {
            int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                SessionManager.instance.setManuallyAskForContactsPermission(false);
                pickContact();
            }
        }
    }

    @Override
    public void onInviteContact(String phone, final String name, final String contactId, boolean cancel) {
        // With cancel set, no invitation is sent and the flow moves on to
        // InviteMoreFriendsFragment.
        if (!cancel) {
            boolean invited = false;
            // Duplicates are matched by phone: onSuccess stores the phone in inviteeName, so this
            // finds an earlier invite of the same number.
            for (int i = 0; i < invitedContacts.size(); i++) {
                if (invitedContacts.get(i).inviteeName.equals(phone)) {
                    invited = true;
                    break;
                }
            }
            // A repeat invite sends nothing: invite_error is shown with '*' replaced by the name,
            // and dismissing it moves on to InviteMoreFriendsFragment.
            if (invited) {
                androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
                alertDialogBuilder.setMessage(getString(R.string.invite_error).replace("*", name));
                alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        replaceFragment(new InviteMoreFriendsFragment(), false);
                    }
                });
                androidx.appcompat.app.AlertDialog dialog = alertDialogBuilder.show();
                Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                negativeButton.setTextColor(dialog.getContext().getResources().getColor(R.color.new_primarycolor));
            } else {
                String url = GoGoApi.BASE_URL + "delivery/v3/invitation/add";
                RequestAddInvitation requestAddInvitation = new RequestAddInvitation();
                requestAddInvitation.setCountryCode("");
                requestAddInvitation.setName(name);
                requestAddInvitation.setPhone(phone);
                // The request carries the name and phone; onSuccess ignores the response and
                // builds the Invite from this method's own arguments.
                HttpTask httpTask = new HttpTask(url, true);
                httpTask.data = requestAddInvitation;
                httpTask.converter = new VoidResponseTypeA();
                SessionManager.instance.addDeviceInfo(httpTask);
                httpTask.callback = new ResponseCallback(this) {

                    @Override
                    public void onSuccess(Object result) {
                        final Invite invite = new Invite();
                        invite.invitedName = name;
                        invite.inviteeName = phone;
                        invite.inviteCode = contactId;

                        // Keep only the three most recent invitations
                        invitedContacts.add(0, invite);
                        // Removes every index above 2 and steps i back so the shifted element is
                        // checked: three saved invites plus the new one give i=3 removing the
                        // oldest, i returning to 2, and three left.
                        for (int i = 0; i < invitedContacts.size(); i++) {
                            if (i > 2) {
                                invitedContacts.remove(i);
                                i--;
                            }
                        }
                        replaceFragment(new InviteMoreFriendsFragment(), false);
                    }

                    // Exceptions and failures may finish the activity, per the callback settings,
                    // but showNextScreen still runs.
                    @Override
                    public void handleException(Exception exception) {
                        if (options.finishOnException) {
                            finishActivity();
                        }
                        showNextScreen();
                    }

                    @Override
                    public void handleFailure(Response response) {
                        if (options.finishOnFailure) {
                            finishActivity();
                        }
                        showNextScreen();
                    }

                    @Override
                    public void onError(HttpTask task, Exception e) {
                        super.onError(task, e);
                        showNextScreen();
                    }

                    // Shows the list screen when earlier invitations exist and the main screen
                    // when none do, so a failed first invite returns to the start.
                    void showNextScreen() {
                        if (invitedContacts != null && !invitedContacts.isEmpty()) {
                            replaceFragment(new InviteMoreFriendsFragment(), false);
                        } else {
                            replaceFragment(new InviteFriendMainFragment(), false);
                        }
                    }
                };
                httpTask.execute();
            }

        } else {
            replaceFragment(new InviteMoreFriendsFragment(), false);
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        map.getUiSettings().setMapToolbarEnabled(false);
        if (SessionManager.instance.getCountryLocation() != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(SessionManager.instance.getCountryLocation(), 10f));
        }
        mapView.onResume();
    }

    @Override
    public void onInviteMoreClicked() {
        onInviteFriendClicked();
    }

    @Override
    public ArrayList<Invite> getContacts() {
        return invitedContacts;
    }

    @Override
    public ResponseMenuItem getItem() {
        return menuItem;
    }
}
