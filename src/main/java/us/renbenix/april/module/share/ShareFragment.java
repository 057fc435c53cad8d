/*
 * Page that hosts the share screen and passes its lifecycle to a ShareController created in
 * onCreateView. Adding the page prepares the share paths and starts the show animation, destroying
 * the view hides the site layout, release restores the edit view, and back presses go to the
 * controller.
 */
package us.renbenix.april.module.share;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.april.appbase.controller.BasePage;
import us.renbenix.april.appbase.controller.PageParams;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.share.util.SharePathUtils;

public class ShareFragment extends BasePage {
    protected ShareController controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, PageParams params) {
        View v = inflater.inflate(R.layout.share_layout, container, false);
        initController(v, params);
        return v;
    }

    @Override
    public void onWillAdd() {
        super.onWillAdd();
        // Paths are set up before hideTableView, because that animation's end can start tasks that
        // write to them.
        SharePathUtils.initSitePath(getActivity());
        SharePathUtils.initSavePath(getActivity());
        controller.hideTableView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        controller.dismissSiteLayout();
    }

    @Override
    public void release() {
        super.release();
        controller.runPendingShow();
    }

    @Override
    public long getDelay() {
        // The page switch delay equals the switch animation duration from resources.
        return ScreenUtil.getInstance().getInteger(R.integer.switch_animator_time);
    }

    @Override
    public boolean handleBack() {
        return controller.handleBack();
    }

    protected void initController(View contentView, PageParams pageParams) {
        this.controller = new ShareController(this);
        this.controller.init(contentView, pageParams);
    }
}
