/*
 * Pager adapter for the tutorial screen that builds one TutorialFragment per entry in the
 * activity's tutorialImages list, passing that entry's URL under the image argument key. The page
 * count follows the list size at the time of each call.
 */
package app.listener;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.fragments.TutorialFragment;

import com.garsator.gogo.activity.TutorialActivity;

public class TutorialPagerAdapter extends FragmentStatePagerAdapter
{
    public final TutorialActivity activity;

    public TutorialPagerAdapter(TutorialActivity activity, FragmentManager fragmentManager)
    {
        // FragmentStatePagerAdapter can destroy off-screen pages and rebuild them through getItem,
        // so each getItem call creates a new fragment.
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public int getCount()
    {
        return this.activity.tutorialImages.size();
    }

    @Override
    public Fragment getItem(int position)
    {
        String imageUrl = this.activity.tutorialImages.get(position);
        Fragment fragment = new TutorialFragment();
        Bundle bundle = new Bundle();
        bundle.putString("image", imageUrl);
        fragment.setArguments(bundle);
        return fragment;
    }
}
