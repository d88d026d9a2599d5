// Stand-in for the PagerBullet library (com.robohorse.pagerbullet, not served by any registry).
// Written from the app's calls: a ViewPager with a row of bullets under it marking the current page.
package com.robohorse.pagerbullet;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class PagerBullet extends LinearLayout {

    private static final int COLOR_ACTIVE = 0xFF424242;
    private static final int COLOR_INACTIVE = 0xFFBDBDBD;

    private final ViewPager viewPager;
    private final LinearLayout bullets;

    public PagerBullet(Context context) {
        this(context, null);
    }

    public PagerBullet(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        bullets = new LinearLayout(context);
        bullets.setGravity(Gravity.CENTER);
        addView(bullets, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markBullet(position);
            }
        });
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        bullets.removeAllViews();
        int size = Math.round(8 * getResources().getDisplayMetrics().density);
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View bullet = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, size / 2, size / 2, size / 2);
            bullets.addView(bullet, params);
        }
        markBullet(viewPager.getCurrentItem());
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    private void markBullet(int position) {
        for (int i = 0; i < bullets.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? COLOR_ACTIVE : COLOR_INACTIVE);
            bullets.getChildAt(i).setBackground(dot);
        }
    }
}
