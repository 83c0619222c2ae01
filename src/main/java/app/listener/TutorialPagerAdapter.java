package app.listener;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.fragments.TutorialFragment;

import com.garsator.gogo.activity.TutorialActivity;

public class TutorialPagerAdapter extends b.n.b.e0
{
    public final TutorialActivity activity;

    public TutorialPagerAdapter(TutorialActivity activity, b.n.b.z fragmentManager)
    {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public int c()
    {
        return this.activity.tutorialImages.size();
    }

    @Override
    public Fragment l(int position)
    {
        String imageUrl = this.activity.tutorialImages.get(position);
        Fragment fragment = new TutorialFragment();
        Bundle bundle = new Bundle();
        bundle.putString("image", imageUrl);
        fragment.setArguments(bundle);
        return fragment;
    }
}
