/*
 * Builds the pager pages for a shared list of delivery statuses, each page a fragment whose
 * arguments carry its ResponseGetStatus. addItem and removeItem change the list in place and call
 * notifyDataSetChanged. Because getItemPosition answers POSITION_NONE, every change makes the
 * pager drop its pages and instantiate them again. instantiateItem then checks that a kept
 * fragment still matches the delivery now at its position.
 */
package app.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.delivery.picked.LocationPickedFragment;
import app.driver.confirmed.DriverConfirmedFragment;

import com.garsator.gogo.response.ResponseGetStatus;

import java.util.ArrayList;

/**
 * One page per delivery status: the driver's DriverConfirmedFragment (mode 0) or the customer's
 * LocationPickedFragment (mode 2). Pages keep the tag "android:switcher:<pager id>:<position>",
 * so a page left at a position by a delivery that is gone from there is made again.
 */
public class StatusPagerAdapter extends FragmentPagerAdapter {

    public ArrayList<ResponseGetStatus> statuses;
    public final int mode;
    public final FragmentManager fragmentManager;

    public StatusPagerAdapter(FragmentManager fm, ArrayList<ResponseGetStatus> statuses, int mode) {
        super(fm);
        this.fragmentManager = fm;
        this.statuses = statuses;
        this.mode = mode;
    }

    @Override
    public Fragment getItem(int position) {
        ResponseGetStatus status = statuses.get(position);
        Bundle args = new Bundle();
        args.putSerializable("status", status);
        Fragment page;
        // Only mode 0 gets the chatId argument; any other mode value builds a
        // LocationPickedFragment page.
        if (mode == 0) {
            args.putLong("chatId", status.getDeliveryInfo().getChatId());
            page = new DriverConfirmedFragment();
        } else {
            page = new LocationPickedFragment();
        }
        page.setArguments(args);
        return page;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter re-attaches a fragment found under this tag instead of calling
        // getItem, so a page left from another delivery would show stale data. Comparing delivery
        // ids and removing the page at once makes super build a fresh one. Example: after
        // removeItem(0), position 0 holds the former second delivery, the ids differ, and the old
        // page goes.
        Fragment page = fragmentManager.findFragmentByTag("android:switcher:" + container.getId() + ":" + position);
        if (page != null && ((ResponseGetStatus) page.getArguments().getSerializable("status")).getDeliveryInfo().getDeliveryId()
                != statuses.get(position).getDeliveryInfo().getDeliveryId()) {
            // commitNow finishes the removal before super looks up the same tag.
            fragmentManager.beginTransaction().remove(page).commitNowAllowingStateLoss();
        }
        return super.instantiateItem(container, position);
    }

    @Override
    public int getCount() {
        return statuses == null ? 0 : statuses.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void addItem(ResponseGetStatus status) {
        statuses.add(status);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        statuses.remove(position);
        notifyDataSetChanged();
    }
}
