/*
 * Downloads the list of tutorial image addresses from the server, caches it, and shows the
 * tutorial in a swipeable pager. The header shows only a back arrow, which closes the screen, and
 * a title. The pager gets its adapter only after the request succeeds, so it stays empty until the
 * list arrives.
 */
package com.garsator.gogo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.gogo.api2.ResponseCallback;
import app.gogo.api2.StringListResponseType;
import app.base.BaseActivity;
import app.listener.TutorialPagerAdapter;
import app.session.SessionManager;
import app.cache.CacheManager;
import app.gogo.api.HttpTask;
import app.gogo.api2.GoGoApi;

import androidx.fragment.app.FragmentStatePagerAdapter;

import com.justimaginethat.gogodriver.R;

import java.util.ArrayList;
import java.util.List;

public class TutorialActivity extends BaseActivity {
    public FragmentStatePagerAdapter pagerAdapter;
    public ViewPager pager;
    public ArrayList<String> tutorialImages;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_tutorial;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout header = findViewById(R.id.header);

        ImageView rightIcon = header.findViewById(R.id.righticon);
        // The shared header's right icon has no use here, so it is hidden.
        rightIcon.setVisibility(View.GONE);

        ImageView back = header.findViewById(R.id.back);

        TextView title = header.findViewById(R.id.middletext);
        title.setText(R.string.tutorial);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pager = findViewById(R.id.pager);

        // download and display tutorial images from server
        final String endpoint = GoGoApi.BASE_URL + "delivery/v3/tutorial";
        HttpTask<List<String>> task = new HttpTask<>(endpoint, false);
        task.converter = new StringListResponseType();
        SessionManager.instance.addDeviceInfo(task);
        task.callback = new ResponseCallback<List<String>>(this) {
            @Override
            public void onSuccess(List<String> result) {
                // The cast requires the converter to return an ArrayList. The list is saved under
                // "tutorial_images" before the adapter is built, so it is in the cache by the time
                // the pager is set up.
                tutorialImages = (ArrayList<String>) result;
                CacheManager.instance.save("tutorial_images", tutorialImages);
                pagerAdapter = new TutorialPagerAdapter(TutorialActivity.this, getSupportFragmentManager());
                pager.setAdapter(pagerAdapter);
            }
        };
        task.execute();
    }
}
