/*
 * Once the rating request succeeds, restarts the app at SplashActivity in a fresh task and
 * finishes the review activity.
 */
package app.account;

import android.content.Intent;

import app.base.BaseFragment;
import app.gogo.api2.ResponseCallback;

import com.garsator.gogo.activity.SplashActivity;

public class SplashRestartCallback extends ResponseCallback {

    public final ReviewFragment fragment4;

    public SplashRestartCallback(ReviewFragment fragment4, BaseFragment fragmentReview) {
        super(fragmentReview);

        this.fragment4 = fragment4;
    }

    @Override
    public void onSuccess(Object data) {
        Intent intent = new Intent(fragment4.getActivity(), SplashActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so the user cannot
        // go back to the review screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        fragment4.getActivity().startActivity(intent);
        fragment4.getActivity().finish();
    }
}
