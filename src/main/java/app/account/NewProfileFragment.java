/*
 * Collects a new user's first and last name and whether the user is a driver, then hands a
 * RequestProfileSave to the host activity. The host must implement NewProfileDelegate. A driver
 * profile goes to onDriverProfileSubmit and any other profile goes to saveProfile. The radio group
 * changes the button label between next and sign up to match the branch that will run, and the
 * address field opens FillAddressInfoActivity.
 */
package app.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.base.RequestFragment;
import app.session.SessionManager;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.activity.FillAddressInfoActivity;
import com.garsator.gogo.request.RequestProfileSave;

public class NewProfileFragment extends RequestFragment implements View.OnClickListener {
    public TextView firstNameView;
    public TextView lastNameView;
    public TextView addressView;
    public RadioGroup userTypeGroup;
    public TextView phoneView;
    public Button signupButton;

    public interface NewProfileDelegate {
        void onDriverProfileSubmit(RequestProfileSave profileSave);

        void saveProfile(RequestProfileSave profileSave);
    }

    public NewProfileDelegate delegate;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_new_profile;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Attaching fails at once if the host cannot receive the profile; onDetach clears the
        // reference.
        if (context instanceof NewProfileDelegate) {
            delegate = (NewProfileDelegate) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement FragmentNewProfileDelegate");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_signup:
                // Both names are trimmed before the check, so input made only of spaces counts as
                // missing.
                String firstName = firstNameView.getText().toString().trim();
                String lastName = lastNameView.getText().toString().trim();

                if (firstName.isEmpty() || lastName.isEmpty()) {
                    Toast.makeText(getContext(), R.string.missing_field, Toast.LENGTH_SHORT).show();
                    return;
                }

                RequestProfileSave profile = new RequestProfileSave();
                // The user is a driver only when the driver button is checked; with no button
                // checked the id is -1 and the profile is not a driver's.
                profile.setDriver(userTypeGroup.getCheckedRadioButtonId() == R.id.driver);
                // The fields are read and trimmed again, giving the same values that passed the
                // check above.
                profile.setFirstName(firstNameView.getText().toString().trim());
                profile.setLastName(lastNameView.getText().toString().trim());

                if (profile.isDriver()) {
                    delegate.onDriverProfileSubmit(profile);
                } else {
                    delegate.saveProfile(profile);
                }
                break;
            case R.id.address:
                // Request code 33 identifies the result returned by the address screen.
                startActivityForResult(new Intent(this.getActivity(), FillAddressInfoActivity.class), 33);
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        delegate = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        firstNameView = (TextView) view.findViewById(R.id.firstname);
        lastNameView = (TextView) view.findViewById(R.id.lastname);
        addressView = (TextView) view.findViewById(R.id.address);
        phoneView = (TextView) view.findViewById(R.id.phonenum);
        signupButton = (Button) view.findViewById(R.id.btn_signup);
        userTypeGroup = (RadioGroup) view.findViewById(R.id.usertype);

        // The phone number is shown from SessionManager.msisdn, not typed here.
        phoneView.setText(SessionManager.instance.msisdn);

        signupButton.setOnClickListener(this);
        addressView.setOnClickListener(this);
        // Keeps the button text in step with the branch taken on submit: next for drivers and sign
        // up for everyone else.
        userTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.driver) {
                    signupButton.setText(R.string.next);
                } else {
                    signupButton.setText(R.string.signup);
                }
            }
        });
    }


}
