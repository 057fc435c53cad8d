/*
 * Drives an editor page through its lifecycle by forwarding each stage to an EditPage delegate and
 * to an EditPresenter, both built by setupEditor when the view is created. Each entry and exit
 * animation is bracketed by incrementRef and decrementRef, with the decrement placed in that
 * animation's end callback. On add, a two-key ConditionSet tracks the slide-in animator and the
 * menu animation, and its empty listener resets the gallery and tells the delegate the switch
 * finished. A keyboard observer on the shared ChangeNotifier keeps the keyboard shown and the
 * observer registered across a pause caused by KeyboardActivity.
 */
package us.renbenix.april.module.edit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import java.util.Observable;
import java.util.Observer;

import us.renbenix.april.appbase.common.AnimationEndListener;
import us.renbenix.april.appbase.common.ConditionSet;
import us.renbenix.april.appbase.controller.BasePage;
import us.renbenix.april.appbase.controller.PageParams;
import us.renbenix.april.appbase.observer.ChangeNotifier;
import us.renbenix.april.appbase.util.RtlCompat;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.KeyboardActivity;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.module.edit.page.EditPage;
import us.renbenix.april.module.edit.page.PreviewEditPage;
import us.renbenix.april.module.edit.presenter.EditPresenter;
import us.renbenix.april.module.edit.presenter.EditPresenterImpl;
import us.renbenix.april.module.edit.view.widget.ReplaceLayout;
import us.renbenix.april.module.share.ShareFragment;
import us.renbenix.common.log.Logger;
import us.renbenix.edit.sdk.core.PGEditCoreAPI;

public class EditModuleView extends BasePage implements EditModuleContract {

    protected EditPage delegate;
    protected EditPresenter presenter;
    /**
     * Holds keys 0 and 1 from initTabs; animationListener removes key 0, animatorListener removes
     * key 1, and replaceListener is registered as its empty listener.
     */
    private ConditionSet tabBar;
    // the keyboard screen is open: it pauses the host, and its text must still reach the table
    private boolean keyboardLaunched;

    /**
     * Pairs each launch event with an incrementRef and each destroy event with a decrementRef, so
     * the count stays raised while the keyboard screen is up; the flag lets onPause keep the
     * keyboard and this observer.
     */
    private Observer keyboardObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            if (arg instanceof KeyboardActivity.KeyboardLaunchEvent) {
                keyboardLaunched = true;
                incrementRef();
            }

            if (arg instanceof KeyboardActivity.KeyboardDestroyEvent) {
                keyboardLaunched = false;
                decrementRef();
            }
        }
    };

    private Animation.AnimationListener animationListener = new AnimationEndListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            // Key 0 stands for the menu animation started in onWillAdd.
            tabBar.remove(0);
        }
    };

    private Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // Key 1 stands for the root slide-in animator started in onWillAdd.
            tabBar.remove(1);
        }
    };

    private ConditionSet.OnEmptyListener replaceListener = new ConditionSet.OnEmptyListener() {
        @Override
        public void onEmpty() {
            ReplaceLayout replaceLayout = ScreenUtil.findView(getView(), R.id.edit_replace);
            replaceLayout.resetGallery();
            delegate.onEnter();
            delegate.onSwitchFinished();
            // Balances the incrementRef taken in onWillAdd, which has no decrement of its own.
            decrementRef();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, PageParams params) {
        View layout = inflater.inflate(R.layout.edit_layout, container, false);
        setupEditor(layout, params);
        return layout;
    }

    public void share(PageParams params) {
        ShareFragment shareFragment = new ShareFragment();
        getNavigator().open(shareFragment, params);
    }

    @Override
    public void onWillShow() {
        super.onWillShow();

        // Released in the animation end callback, so the count stays raised for the whole root
        // animation.
        incrementRef();
        delegate.animateInRoot(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                decrementRef();
            }
        });
    }

    @Override
    public void onWillAdd() {
        super.onWillAdd();

        incrementRef();
        delegate.animateIn(animatorListener);

        // The menu direction is mirrored for right-to-left layouts; onDestroyView uses the
        // opposite pair.
        if (RtlCompat.isRtl()) {
            delegate.hideMenusAnimated(animationListener);
        } else {
            delegate.showMenusAnimated(animationListener);
        }
    }

    @Override
    public void onShown() {
        super.onShown();
        delegate.showKeyboard();
        // java.util.Observable ignores an observer already in its set, so repeated onShown calls
        // register it only once.
        ChangeNotifier.getInstance().addObserver(keyboardObserver);
        Logger.debug("EditModule :onResumeView:");
    }

    @Override
    public void onPause() {
        super.onPause();
        // While KeyboardActivity is in front the pause comes from it, so the observer must stay
        // registered to receive the destroy event that clears keyboardLaunched and releases its
        // ref.
        if (!keyboardLaunched) {
            delegate.hideKeyboard();
            ChangeNotifier.getInstance().deleteObserver(keyboardObserver);
        }
        Logger.debug("EditModule :onPauseView:");
    }

    @Override
    public void onStop() {
        super.onStop();
        incrementRef();
        delegate.animateOutRoot(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                decrementRef();
            }
        });
        Logger.debug("EditModule :onIdleView:");
    }

    @Override
    public void onDestroyView() {
        // For a third-party invocation the whole teardown is skipped, including the super call,
        // the menu change and the out animation.
        if (!IntentManager.navigationType.isThirdInvoke()) {
            super.onDestroyView();
            incrementRef();

            if (RtlCompat.isRtl()) {
                delegate.showMenus();
            } else {
                delegate.hideMenus();
            }

            delegate.animateOut(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    delegate.onAnimateOutFinished();
                    decrementRef();
                }
            });
        }
    }

    @Override
    public void release() {
        super.release();
        presenter.onDone();
    }

    @Override
    public long getDelay() {
        // Twice the switch animation time, for example a resource value of 300 gives 600; the int
        // product is widened to long on return.
        return getActivity().getResources().getInteger(R.integer.switch_animator_time) * 2;
    }

    /**
     * The delegate gets the edit core API before initView; tabBar stays null until initTabs runs,
     * and the add animation listeners dereference it.
     */
    protected void setupEditor(View layout, PageParams params) {
        PGEditCoreAPI editCoreAPI = (PGEditCoreAPI) getNavigator().getEditCoreApi();
        delegate = new PreviewEditPage(this);
        delegate.setEditCoreApi(editCoreAPI);
        delegate.initView(layout, params);
        presenter = new EditPresenterImpl(getActivity());
        presenter.onItem(this);
        initTabs();
    }

    public void initTabs() {
        tabBar = new ConditionSet();
        tabBar.add(0);
        tabBar.add(1);
        tabBar.setOnEmptyListener(replaceListener);
    }

    @Override
    public boolean handleBack() {
        return delegate.onBackPressed();
    }

    /**
     * Subclasses override this value; PosterEditModuleView returns 2.
     */
    public int getEditType() {
        return 1;
    }
}
