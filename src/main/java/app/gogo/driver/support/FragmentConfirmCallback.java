package app.gogo.driver.support;

import app.base.BaseFragment;
import app.gogo.api.HttpTask;
import app.gogo.api2.ResponseCallback;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.ResponseStatusV2;

public final class FragmentConfirmCallback extends ResponseCallback {
    public final Runnable onSuccess;

    public final androidx.appcompat.app.AlertDialog dialog;

    public FragmentConfirmCallback(BaseFragment activity, Runnable onSuccess, androidx.appcompat.app.AlertDialog dialog) {
        super(activity);
        this.onSuccess = onSuccess;
        this.dialog = dialog;
    }

    @Override
    public void onError(HttpTask httpTask, Exception e) {
        super.onError(httpTask, e);
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onSuccess(Object o) {
        ResponseStatusV2 responseStatusV2 = (ResponseStatusV2) o;
        onSuccess.run();
    }

    @Override
    public void handleFailure(Response response) {
        if (options.finishOnFailure) {
            finishActivity();
        }
        if (dialog != null) {
            dialog.show();
        }
    }
}
