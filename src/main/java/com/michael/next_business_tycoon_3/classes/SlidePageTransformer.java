package com.michael.next_business_tycoon_3.classes;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager pages fade as they slide away from the centre: a page half way out is drawn at 75%,
 * a page fully out at 50%.
 */
public class SlidePageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(1f, Math.abs(position));
        page.setAlpha(1f - offset * (1f - MIN_ALPHA));
    }
}
