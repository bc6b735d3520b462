/*
 * First-run guide: onCreate inflates four page views once, and the last one carries the start
 * button. A ViewPager shows them through an inner adapter that reuses those same view objects.
 * Tapping the button stores isFirstIn as false, opens LoginActivity and finishes the guide.
 */
package com.cq.wsj.beancare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.cq.wsj.beancare.BaseActivity;
import com.cq.wsj.beancare.R;

import java.util.ArrayList;
import java.util.List;

/*
 * 首次启动引导页面
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled in onCreate in display order; the adapter's count and positions index into this list,
     * so page 0 is pager_guide_one and page 3 is the one with the button.
     */
    private List<View> pages = new ArrayList<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        pages.add(apphelper.loadLayoutResource(R.layout.pager_guide_one));
        pages.add(apphelper.loadLayoutResource(R.layout.pager_guide_two));
        pages.add(apphelper.loadLayoutResource(R.layout.pager_guide_three));
        View lastPage = apphelper.loadLayoutResource(R.layout.pager_guide_four);
        lastPage.findViewById(R.id.btn_startapp).setOnClickListener(this);
        pages.add(lastPage);

        ViewPager viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        viewPager.setAdapter(new GuidePagerAdapter());
    }

    @Override
    protected void setActionbar() {
    }

    @Override
    protected void readMessage(Message message) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_startapp:
                // 引导只显示一次
                apphelper.writeSharedPreferences("isFirstIn", false);
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                // Finishing removes the guide from the back stack, so Back from the login screen
                // does not return here.
                finish();
                break;
        }
    }

    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page view is added at index 0, and the view itself is returned as the key,
            // which isViewFromObject matches by identity.
            container.addView(pages.get(position), 0);
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }
    }
}
