/*
 * A poster preview page that caps selection at 9 and sends editing to SplicePrepareFragment. In
 * splice action mode it hides its own view and lays a transition overlay over it. openEdit swaps
 * the current page for the splice page, while onEditClick pushes that page on top, and only when
 * this page is topmost.
 */
package us.renbenix.april.module.preview.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.april.module.R;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.module.edit.view.SplicePrepareFragment;

/**
 * 照片选择页
 */
public class FixedLimitPosterPreviewFragment extends PosterPreviewFragment {
    @Override
    protected void showSplashTransition(View view, ViewGroup container) {
        // The overlay is added only in splice action mode; otherwise the page view keeps its
        // alpha.
        if (IntentManager.getInstance().isSpliceAction()) {
            // Alpha 0 hides the page but keeps its layout, so only the overlay is seen.
            view.setAlpha(0);
            View transition = null;
            // When IntentManager is not enabled the plain transition layout is used; otherwise the
            // progress variant is used.
            if (!IntentManager.getInstance().isEnabled()) {
                transition = LayoutInflater.from(getActivity()).inflate(
                        R.layout.fragment_spalsh_transition, null);
            } else { // 进度动画
                transition = LayoutInflater.from(getActivity()).inflate(
                        R.layout.fragment_splash_transition_progress, null);
            }
            // The overlay becomes a sibling of the page view in the container, not its child.
            container.addView(transition);
        }
    }

    @Override
    public void openEdit() {
        SplicePrepareFragment splice = new SplicePrepareFragment();
        // replacePage swaps out this page, so back does not return here.
        getNavigator().replacePage(splice, null);
    }

    @Override
    public void onEditClick() {
        if (isTopPage()) {
            SplicePrepareFragment splice = new SplicePrepareFragment();
            getNavigator().startPage(splice, null);
        }
    }

    @Override
    public int getMaxCount() {
        // The fixed selection limit that the base class reads.
        return 9;
    }
}
