/*
 * Base for fragments whose view is one layout chosen by the subclass, holding a typed reference to
 * the host activity.
 */
package app.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Stack;

public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach; it is null before the fragment attaches.
     */
    public BaseActivity activity;

    public BaseFragment() {
        new Stack<>();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a BaseActivity.
        activity = (BaseActivity) context;
    }

    public abstract int getLayoutId(Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(getLayoutId(savedInstanceState), container, false);
    }


}
