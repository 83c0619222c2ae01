/*
 * Shows the delivery statuses supplied by the hosting activity in a vertical list. onAttach
 * requires the host to implement MainAdminDelegate and keeps it. onViewCreated runs later in the
 * fragment lifecycle and takes the status list from that delegate. It also forwards menu button
 * clicks to the delegate and binds the list to a StaffDeliveryAdapter.
 */
package app.ui.mainadmin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.StaffDeliveryAdapter;
import app.base.BaseFragment;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseGetStatus;

import java.util.ArrayList;

public class MainAdminFragment extends BaseFragment {

    public MainAdminDelegate delegate;
    public ArrayList<ResponseGetStatus> statuses;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing here means delegate is non-null by the time onViewCreated reads it; a host
        // without the interface crashes on attach instead.
        if (context instanceof MainAdminDelegate) {
            this.delegate = (MainAdminDelegate) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement MainAdminFragmentDelegate");
        }
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.frag_main_admin;
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        statuses = delegate.getStatuses();
        RecyclerView recycler = rootView.findViewById(R.id.recycler);
        rootView.findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onMenuClick();
            }
        });

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the same list object held in statuses, along with a
        // DeliveryStatusListener bound to this fragment.
        recycler.setAdapter(new StaffDeliveryAdapter(statuses, new DeliveryStatusListener(this)));
    }

    public interface MainAdminDelegate {
        void onMenuClick();

        ArrayList<ResponseGetStatus> getStatuses();
    }
}
