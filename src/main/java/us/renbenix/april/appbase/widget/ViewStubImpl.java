/*
 * Wraps a ViewStub so it is inflated at most once and the inflated view is controlled through the
 * wrapper. Until inflate runs, startAnimation and setVisibility do nothing and getVisibility
 * reports INVISIBLE; afterwards they act on the view the stub returned. The tag is kept on the
 * wrapper, not on any view.
 */
package us.renbenix.april.appbase.widget;

import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;

import us.renbenix.common.log.Logger;

public class ViewStubImpl {

    public static ViewStubImpl findStub(View rootView, int id) {
        // The view found by id must be a ViewStub, or the cast throws ClassCastException.
        return new ViewStubImpl((ViewStub) rootView.findViewById(id));
    }

    private ViewStub viewStub;
    private boolean inflated;
    private View inflatedView;
    private Object tag;

    public ViewStubImpl(ViewStub viewStub) {
        this.viewStub = viewStub;
    }

    public void inflate() {
        // A ViewStub leaves its parent when inflated and cannot be inflated again, so this flag
        // turns a repeat call into a logged no-op.
        if (inflated) {
            // 防止重复加载
            Logger.debug("ViewStubImpl :inflate: is inflated");
        } else {
            inflated = true;
            inflatedView = viewStub.inflate();
        }
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public boolean isInflated() {
        return inflated;
    }

    public void startAnimation(Animation animation) {
        if (inflated) {
            inflatedView.startAnimation(animation);
        }
    }

    public void setVisibility(int visibility) {
        if (inflated) {
            inflatedView.setVisibility(visibility);
        }
    }

    public int getVisibility() {
        if (inflated){
            return inflatedView.getVisibility();
        }
        // Before inflation the content is reported as INVISIBLE rather than GONE.
        return View.INVISIBLE;
    }
}
