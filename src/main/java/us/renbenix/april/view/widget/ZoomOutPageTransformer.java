package us.renbenix.april.view.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

import us.renbenix.common.log.Logger;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    
	@Override
	public void transformPage(View view, float position) {
	    Logger.debug("ZoomOutPageTransformer" + view + " , " + position);
		if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setScaleX(0.95f);
            view.setScaleY(0.95f);
            view.setAlpha(0.8f);

        } else if (position <= 1) { // [-1,1]
            // Modify the default slide transition to shrink the page as well
             float scaleFactor = 0.95f + (1-Math.abs(position)) * 0.050000012f;
             view.setScaleX(scaleFactor);
             view.setScaleY(scaleFactor);
             view.setAlpha(0.8f + ((1 - Math.abs(position)) * 0.19999999f));
          

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setScaleX(0.95f);
            view.setScaleY(0.95f);
            view.setAlpha(0.8f);
        }

	}
}
