/*
 * Shows a paged intro guide while app components install, then tells the host activity once two
 * conditions are both met. A ConditionSet holds two tokens. Token 0 clears when InstallFlags
 * reports everything installed, either right away or later through InstallManager's onFinish
 * callback. Token 1 clears on a page click or after a 5-second timer. When the set empties, the
 * host's Callback.onDone runs, but only if installation is complete at that moment.
 */
package us.renbenix.april.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import us.renbenix.april.R;
import us.renbenix.april.adapter.GuideAdapter;
import us.renbenix.april.appbase.BaseFragment;
import us.renbenix.april.appbase.common.ConditionSet;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.appbase.widget.viewpager.CirclePageIndicator;
import us.renbenix.april.install.InstallFlags;
import us.renbenix.april.install.InstallListener;
import us.renbenix.april.install.InstallManager;
import us.renbenix.common.log.Logger;

public class GuideFragment extends BaseFragment implements InstallListener {

    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;

    private Handler handler = new Handler();

    private Callback callback;

    public GuideFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity becomes the callback only if it implements Callback; otherwise
        // notifyFinished does nothing.
        if (context instanceof Callback) {
            callback = (Callback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        bindViews(view);
        setupGuide();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops InstallManager from calling onFinish on this fragment after it is destroyed.
        InstallManager.getInstance().removeListener(this);
    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }

    private void bindViews(View view) {
        viewPager = (ViewPager) ScreenUtil.findView(view, R.id.guide_pager);
        pageIndicator = (CirclePageIndicator) ScreenUtil.findView(view, R.id.guide_indicator);
    }

    // Condition 0: installation done; condition 1: guide dismissed or timed out.
    private ConditionSet conditionChain;
    private void setupGuide() {
        GuideAdapter guideAdapter = new GuideAdapter(getActivity());
        guideAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the pending 5-second timer, since a click already satisfies condition 1.
                handler.removeCallbacks(autoAdvanceTask);
                conditionChain.remove(1);
            }
        });
        guideAdapter.notifyDataSetChanged();
        viewPager.setAdapter(guideAdapter);
        viewPager.setCurrentItem(0);
        pageIndicator.setViewPager(viewPager);

        guideAdapter.getCount();
        // The indicator stays bound to the pager but is hidden.
        pageIndicator.setVisibility(View.INVISIBLE);

        final Context appContext = getContext().getApplicationContext();

        // The set must exist before the listener is added and the timer is posted, because both
        // paths remove tokens from it.
        conditionChain = new ConditionSet();
        conditionChain.add(0);
        conditionChain.add(1);

        conditionChain.setOnEmptyListener(new ConditionSet.OnEmptyListener() {
            @Override
            public void onEmpty() {
                Logger.debug("GuideFragment :Condition: onComplete");
                // Rechecks installation at the moment the set empties, so onDone fires only when
                // everything is installed.
                if (InstallFlags.isAllInstalled(appContext)) {
                    notifyFinished();
                }
            }
        });

        if (InstallFlags.isAllInstalled(appContext)) {
            conditionChain.remove(0);
        } else {
            // The fragment registers for install events only while something is still uninstalled.
            InstallManager.getInstance().addListener(this);
        }
        // If the user never clicks, condition 1 clears on its own after 5000 ms.
        handler.postDelayed(autoAdvanceTask, 5000L);
    }

    private Runnable autoAdvanceTask = new Runnable() {
        @Override
        public void run() {
            conditionChain.remove(1);
        }
    };


    @Override
    public void onStart(int index) {
    }

    @Override
    public void onFinish(int index, boolean success) {
        if (success) {
            // A single successful install does not clear condition 0; it clears only when all
            // flags report installed, for example after the last of several installs.
            if (InstallFlags.isAllInstalled(getContext())) {
                InstallManager.getInstance().removeListener(this);
                // The removal is posted to the UI thread, where the empty-set listener then runs
                // notifyFinished.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        conditionChain.remove(0);
                    }
                });
            }
        } else {
            // On failure, condition 0 stays in the set, so this path never leads to onDone; the
            // user sees only a toast.
            InstallManager.getInstance().removeListener(this);
            Toast.makeText(getContext(), R.string.guide_install_fail, Toast.LENGTH_SHORT).show();
        }
    }

    private void notifyFinished() {
        if (callback != null) {
            callback.onDone();
        }
    }

    /**
     * The host activity implements this to learn when the guide is finished.
     */
    public interface Callback {
        void onDone();
    }
}
