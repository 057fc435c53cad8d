/*
 * Shows the splash screen: a loading image that plays once, a highlight image that rises into
 * place after 1.5 seconds, and a finish callback to the registered listener after 3 seconds. All
 * timing runs through one Handler, posted to from onCreateView.
 */
package us.renbenix.april.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import us.renbenix.april.R;
import us.renbenix.april.appbase.BaseFragment;
import us.renbenix.messer.util.DisplayUtils;

public class SplashFragment extends BaseFragment {
    private OnSplashFinishedListener finishListener;

    private Handler handler = new Handler();
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            notifyFinished();
        }
    };

    private Runnable loadingRunnable = new Runnable() {
        @Override
        public void run() {
            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) brightView.getLayoutParams();
                    // Moves the highlight's bottom margin from 20dp toward 57dp. For example, at
                    // interpolatedTime 0.5 it is 20 + 37 × 0.5 = 38.5dp, converted to pixels and
                    // truncated to int. requestLayout applies the new margin on each frame.
                    lp.bottomMargin = (int) (DisplayUtils.instance.dpToPx(20.0F) + DisplayUtils.instance.dpToPx(37.0F) * interpolatedTime);
                    brightView.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    // Reports a bounds change, because the changing margin moves the view.
                    return true;
                }
            };
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setDuration(1000);
            // The view becomes visible just as its 1-second decelerating rise begins.
            brightView.setVisibility(View.VISIBLE);
            brightView.startAnimation(animation);
        }
    };
    private ImageView brightView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);

        brightView = (ImageView) view.findViewById(R.id.iv_bright);

        // Finish fires at 3000ms and the rise starts at 1500ms, so the rise ends at about 2500ms,
        // before the listener is told.
        handler.postDelayed(finishRunnable, 3000);

        handler.postDelayed(loadingRunnable, 1500);


        // loading图
        ImageView loadingImage = (ImageView) view.findViewById(R.id.iv_loading);
        // The 1 passed to GlideDrawableImageViewTarget is its loop limit, so an animated drawable
        // plays only once.
        Glide.with(getActivity()).load(R.drawable.splash_loading).into(new GlideDrawableImageViewTarget(loadingImage, 1));

        return view;
    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }

    public void setFinishListener(OnSplashFinishedListener listener) {
        this.finishListener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the finish callback keeps onFinished from reaching the listener once the view
        // is gone.
        handler.removeCallbacks(finishRunnable);
    }

    private void notifyFinished() {
        // With no listener registered, the finish is dropped.
        if (finishListener != null) finishListener.onFinished();
    }

    public interface OnSplashFinishedListener {
        void onFinished();
    }
}
