/*
 * Base controller for an edit screen that drives a jigsaw table view through a toolbar, two
 * interchangeable menu strips and a keyboard manager. initView binds every view from the root
 * layout, then runs the onReceiveParams, updateTextMenu and initTableView hooks in that order.
 * Taps on either strip go through onMenuClick, which builds the current JigsawViewLifecycle menu,
 * highlights its button and prepares it; most menu factories return null here and are supplied by
 * subclasses. The table view reports toggles through onToggle, which swaps between the normal and
 * focus strips and shows or retires hint toasts. Back handling goes through closeOverlays, which
 * tries keyboards, then the current menu, then the table selection.
 */
package us.renbenix.april.module.edit.page;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import us.renbenix.april.appbase.controller.PageParams;
import us.renbenix.april.appbase.util.AnimationHelper;
import us.renbenix.april.appbase.util.RtlCompat;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.appbase.widget.AdsorbHorizontalScrollView;
import us.renbenix.april.appbase.widget.ViewStubImpl;
import us.renbenix.april.module.R;
import us.renbenix.april.module.rating.RatingManager;
import us.renbenix.april.module.edit.EditHolder;
import us.renbenix.april.module.edit.mark.EditPrefs;
import us.renbenix.april.module.edit.view.EditModuleView;
import us.renbenix.april.module.jigsaw.JigsawDataHelper;
import us.renbenix.april.module.jigsaw.JigsawViewLifecycle;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.WatermarkTextItemData;
import us.renbenix.april.module.jigsaw.keyboard.KeyboardManager;
import us.renbenix.april.module.jigsaw.menu.BackgroundTextureMenu;
import us.renbenix.april.module.jigsaw.menu.FrameMenuController;
import us.renbenix.april.module.jigsaw.menu.JigsawFilterMenu;
import us.renbenix.april.module.jigsaw.menu.JigsawMetroMenu;
import us.renbenix.april.module.jigsaw.menu.ReplaceMenu;
import us.renbenix.april.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawSpliceTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.poster.ProductItemHolder;
import us.renbenix.april.module.util.LayoutParamsFactory;
import us.renbenix.april.module.view.keyboard.ColorKeyboardView;
import us.renbenix.april.module.view.keyboard.FontAlignColorKeyboardView;
import us.renbenix.april.module.view.keyboard.FontColorKeyboardView;
import us.renbenix.april.module.view.keyboard.FontKeyboardView;
import us.renbenix.edit.sdk.core.PGEditCoreAPI;

/**
 * Registered with the table view as its scroller and item-change listener in initTableView, so
 * onToggle and onScrollEnd arrive from the table.
 */
public class EditPage implements JigsawTouchTableView.ToggleListener, JigsawTouchTableView.ScrollerListener {

    protected Context context;

    protected EditModuleView editContainer;
    protected PGEditCoreAPI editCoreApi;
    protected RelativeLayout rootLayout;
    private View allFilterView;
    private View slideView;
    protected Toolbar toolbar;

    /**
     * Parent layout handed to every menu it creates; menus draw their panels into it.
     */
    protected FrameLayout bottomMenuLayout;
    protected RelativeLayout menuScrollerLayout;
    protected JigsawEditTableView tableView;
    protected ImageView moveImageView;
    /**
     * Normal and focus strips: after onToggle only one is VISIBLE and has a click listener
     * attached, and getMenuContainer returns whichever is visible.
     */
    protected AdsorbHorizontalScrollView normalMenu;
    protected ViewGroup focusMenu;
    private FontColorKeyboardView fontColorKeyboard;
    private FontKeyboardView fontKeyboard;
    private ColorKeyboardView colorKeyboard;
    private FontAlignColorKeyboardView fontAlignColorKeyboard;
    /**
     * Null until initTableView runs, and closeOverlays, showKeyboard and hideKeyboard all
     * dereference it.
     */
    protected KeyboardManager keyboardManager;

    /**
     * Menu built by the last onMenuClick. It stays set after closeCurrentMenu completes it, and
     * becomes null when a create hook returns null.
     */
    protected JigsawViewLifecycle currentMenu;
    /**
     * The one menu button currently marked selected; onMenuClick clears it before selecting a new
     * one.
     */
    protected View selectedMenuView;
    /**
     * Hint overlays; a non-null tag on either stub marks that hint as finished, and every show
     * path checks the tag.
     */
    protected ViewStubImpl toastDrag;
    protected ViewStubImpl toastSelect;
    private View bgClickView;
    protected View bottomMenuMask;
    protected View focusMask;

    protected Handler handler;

    protected View metroView;
    protected View layoutView;
    protected View frameView;
    protected View posterView;
    protected View stickView;
    protected View backgroundView;
    protected View textView;
    protected View spliceTextView;
    protected View recommendView;
    protected View backView;

    /**
     * Kept so the next onToggle can cancel a fade still running on a strip that is about to change
     * visibility.
     */
    private Animation hideAnimation;
    private Animation showAnimation;

    /**
     * Last button that opened a remembered menu (frame, layout, metro, background, poster, splice
     * text, stick, recommend); getMenuView reopens it in preference to the default.
     */
    private View lastMenuView;

    /**
     * The no-argument Handler binds to the calling thread's looper, so the page must be
     * constructed on a thread that has one.
     */
    public EditPage(EditModuleView container) {
        this.context = container.getContext();
        this.editContainer = container;
        handler = new Handler();
    }

    public void setEditCoreApi(PGEditCoreAPI editCoreApi) {
        this.editCoreApi = editCoreApi;
    }

    /**
     * Must run before any other method, because it fills the view fields. onReceiveParams runs
     * before initTableView so that a subclass can prepare state its initTableView reads;
     * PreviewEditPage builds templateTools there and reads its sizes in initTableView.
     */
    public void initView(View rootView, PageParams params) {
        rootLayout = (RelativeLayout) rootView;
        allFilterView = ScreenUtil.findView(rootLayout, R.id.all_filter);
        toolbar = ScreenUtil.findView(rootLayout, R.id.edit_toolbar);
        slideView = ScreenUtil.findView(rootLayout, R.id.edit_slide);
        focusMask = ScreenUtil.findView(rootLayout, R.id.focus_mask);
        tableView = ScreenUtil.findView(rootLayout, R.id.free_edit_table);
        bottomMenuLayout = ScreenUtil.findView(rootLayout, R.id.bottom_menu_layout);
        menuScrollerLayout = ScreenUtil.findView(rootLayout, R.id.menu_scroller_viewgroup);
        moveImageView = ScreenUtil.findView(rootLayout, R.id.move_image_view);
        fontColorKeyboard = ScreenUtil.findView(rootLayout, R.id.keyboard_fck);
        fontKeyboard = ScreenUtil.findView(rootLayout, R.id.keyboard_fk);
        colorKeyboard = ScreenUtil.findView(rootLayout, R.id.keyboard_ck);
        fontAlignColorKeyboard = ScreenUtil.findView(rootLayout, R.id.keyboard_style);
        normalMenu = ScreenUtil.findView(rootLayout, R.id.normal_menu);
        bottomMenuMask = ScreenUtil.findView(rootLayout, R.id.bottom_menu_mask);
        // Both strips send taps to onMenuClick through the same listener. The focus strip's
        // listener is set on its inner scroller.
        normalMenu.setOnAdsorbClickListener(adsorbClickListener);
        focusMenu = ScreenUtil.findView(rootLayout, R.id.focus_menu);
        setAdsorbClickListener(adsorbClickListener);

        toastDrag = ViewStubImpl.findStub(rootLayout, R.id.edit_toast_drag);
        toastSelect = ViewStubImpl.findStub(rootLayout, R.id.edit_toast_select);
        bgClickView = ScreenUtil.findView(rootLayout, R.id.edit_bg_click);
        // Tapping the bare background sets the table's edit mode to true.
        bgClickView.setOnClickListener(bgClickListener);

        metroView = ScreenUtil.findView(rootLayout, R.id.metro);
        layoutView = ScreenUtil.findView(rootLayout, R.id.layout);
        frameView = ScreenUtil.findView(rootLayout, R.id.frame);
        posterView = ScreenUtil.findView(rootLayout, R.id.poster);
        stickView = ScreenUtil.findView(rootLayout, R.id.stick);
        backgroundView = ScreenUtil.findView(rootLayout, R.id.background);
        textView = ScreenUtil.findView(rootLayout, R.id.text);
        spliceTextView = ScreenUtil.findView(rootLayout, R.id.splice_text);
        recommendView = ScreenUtil.findView(rootLayout, R.id.recommend);
        backView = ScreenUtil.findView(rootLayout, R.id.back);

        onReceiveParams(params);
        updateTextMenu(params);
        initTableView();

        toolbar.inflateMenu(R.menu.edit_menu);
        toolbar.setNavigationOnClickListener(navigationClickListener);
        toolbar.setOnMenuItemClickListener(menuItemClickListener);
    }

    public void onReceiveParams(PageParams params) {
    }

    /**
     * In right-to-left layouts the text button is removed, so addWatermarkText cannot be reached
     * from it.
     */
    protected void updateTextMenu(PageParams params) {
        if (RtlCompat.isRtl()) {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after the keyboard views are bound, because the manager receives them here and then
     * the table view receives the manager.
     */
    protected void initTableView() {
        tableView.setOnScrollerListener(this);
        tableView.setItemChangeListener(this);

        keyboardManager = new KeyboardManager();
        keyboardManager.setKeyboardViews(fontColorKeyboard, fontKeyboard, colorKeyboard, fontAlignColorKeyboard);
        tableView.setKeyboardView(keyboardManager);
    }

    public void showKeyboard() {
        keyboardManager.registerObserver();
    }

    public void hideKeyboard() {
        keyboardManager.unregisterObserver();
    }

    //========== Root Layout ==========

    public void onEnter() {
    }

    public void animateIn(Animator.AnimatorListener listener) {
    }

    public void onSwitchFinished() {
    }

    public void animateOut(Animator.AnimatorListener listener) {

    }

    /**
     * 退出动画结束
     */
    public void onAnimateOutFinished() {
    }

    //========== Menu Layout ==========

    public View getMenuView() {
        // Reopening is a side effect: the chosen button goes through onMenuClick, which creates
        // and prepares its menu again. The view must be non-null, because onMenuClick calls getId
        // on it, so subclasses need a non-null getDefaultMenuView.
        View menuView;
        if (lastMenuView == null) {
            menuView = getDefaultMenuView();
        } else {
            menuView = lastMenuView;
        }
        onMenuClick(menuView);
        return menuView;
    }

    /**
     * Only the scroller inside focusMenu is affected; passing null stops that strip from
     * forwarding taps.
     */
    private void setAdsorbClickListener(AdsorbHorizontalScrollView.HorizontalAdsorbClickListener clickListener) {
        AdsorbHorizontalScrollView scrollView = (AdsorbHorizontalScrollView) focusMenu.findViewById(R.id.scroller);
        scrollView.setOnAdsorbClickListener(clickListener);
    }

    /**
     * Builds a new filter menu through onMenuClick and returns the button so callers can scroll a
     * strip to it.
     */
    public View getFilterView() {
        View view = rootLayout.findViewById(R.id.filter);
        onMenuClick(view);
        return view;
    }

    public void animateInRoot(Animation.AnimationListener listener) {
        Animation rootAni = AnimationHelper.showFade(context, rootLayout);
        // The listener goes on the animation returned by the helper, so it fires when the root
        // fade ends.
        rootAni.setAnimationListener(listener);
    }

    public void animateOutRoot(Animation.AnimationListener listener) {
        Animation rootAni = AnimationHelper.hideFade(context, rootLayout);
        rootAni.setAnimationListener(listener);
    }

    public void hideMenus() {
        // Starts both slides and discards the returned animations, so the caller gets no end
        // notice.
        AnimationHelper.hideSlideRight(context, slideView);
        AnimationHelper.hideSlideRight(context, menuScrollerLayout);
    }

    public void showMenusAnimated(Animation.AnimationListener listener) {
        AnimationHelper.showSlideRight(context, menuScrollerLayout);
        // The listener is attached to the slide view's animation only; it reports the end of that
        // slide, not the scroller's.
        AnimationHelper.showSlideRight(context, slideView).setAnimationListener(listener);
    }

    public void showMenus() {
        AnimationHelper.hideSlideLeft(context, slideView);
        AnimationHelper.hideSlideLeft(context, menuScrollerLayout);
    }

    public void hideMenusAnimated(Animation.AnimationListener listener) {
        AnimationHelper.showSlideLeft(context, menuScrollerLayout);
        // As in showMenusAnimated, only the slide view's animation carries the listener.
        AnimationHelper.showSlideLeft(context, slideView).setAnimationListener(listener);
    }

    /**
     * Returns null here; subclasses override it so that getMenuView has a button to fall back on.
     */
    protected View getDefaultMenuView() {
        return null;
    }

    /**
     * Dispatches by button id in four steps: filter_menu and back return early; a background
     * texture menu is completed when leaving it; the id's action runs or its menu is built; then
     * menu-opening ids get highlighted, titled and prepared. Ids that match nothing change no
     * state.
     */
    public void onMenuClick(View view) {
        // Only refocuses the table's current group; the current menu, highlight and title stay as
        // they are.
        if (view.getId() == R.id.filter_menu) {
            tableView.focusCurrentViewGroup();
            return;
        }
        // Behaves like the back key: hides keyboards, closes the menu or clears the selection,
        // whichever applies first.
        if (view.getId() == R.id.back) {
            closeOverlays(true);
            return;
        }

        if (currentMenu != null) {
            // Tapping the text button keeps an open background menu alive, because the text branch
            // adds an item without replacing currentMenu. Any other tap completes the background
            // menu first.
            if (currentMenu instanceof BackgroundTextureMenu && R.id.text != view.getId()) {
                ((BackgroundTextureMenu) currentMenu).onComplete();
            }
        }

        if (R.id.frame == view.getId()) {
            currentMenu = createFrameMenu();
            lastMenuView = view;
        } else if (R.id.filter == view.getId()) {
            // fireFilter is false only when the filter menu is already current. Tapping filter
            // twice passes true and then false.
            currentMenu = createFilterMenu(!(currentMenu instanceof JigsawFilterMenu));
        } else if (R.id.rotation == view.getId()) {
            // Rotation, mirror and turn only adjust the table's touch state and leave currentMenu
            // and the highlight unchanged.
            tableView.refreshTouchState();
        } else if (R.id.mirror == view.getId()) {
            tableView.stopSelecting();
        } else if (R.id.turn == view.getId()) {
            tableView.resetTouchState();
        } else if (R.id.replace == view.getId()) {
            // The filter list is hidden before the menu is replaced. When the replace menu
            // finishes, getFilterView returns the page to a new filter menu.
            if (currentMenu instanceof JigsawFilterMenu) {
                ((JigsawFilterMenu) currentMenu).hideAllFilters();
            }
            currentMenu = new ReplaceMenu(editContainer).setCallback(
                    new ReplaceMenu.OnFinishListener() {
                        @Override
                        public void onFinish() {
                            getFilterView();
                        }
                    });
        } else if (R.id.layout == view.getId()) {
            currentMenu = createLayoutMenu();
            lastMenuView = view;
        } else if (R.id.text == view.getId()) {
            // Text adds a watermark text item instead of opening a menu, so currentMenu is
            // unchanged.
            addWatermarkText();
        } else if (R.id.metro == view.getId()) {
            currentMenu = createMetroMenu();
            lastMenuView = view;
        } else if (R.id.background == view.getId()) {
            // Built inline with the strip that is visible at this moment, which is normalMenu or
            // focusMenu.
            currentMenu = new BackgroundTextureMenu(context, bottomMenuLayout, menuScrollerLayout, getMenuContainer(), tableView, bottomMenuMask);
            lastMenuView = view;
        } else if (R.id.poster == view.getId()) {
            currentMenu = createPosterMenu();
            lastMenuView = view;
        } else if (R.id.splice_text == view.getId()) {
            currentMenu = createSpliceTextMenu();
            lastMenuView = view;
        } else if (R.id.stick == view.getId()) {
            currentMenu = createStickMenu();
            lastMenuView = view;
        } else if (R.id.recommend == view.getId()) {
            currentMenu = createRecommendMenu();
            lastMenuView = view;
        }

        // Replace is left out of the highlight list, so the previously highlighted button stays
        // selected while the replace menu is open.
        if (R.id.filter == view.getId() || R.id.frame == view.getId() || R.id.layout == view.getId()
                || R.id.metro == view.getId() || R.id.background == view.getId() || R.id.poster == view.getId()
                || R.id.stick == view.getId() || R.id.splice_text == view.getId() || R.id.recommend == view.getId()) {
            if (selectedMenuView != null) {
                selectedMenuView.setSelected(false);
            }
            view.setSelected(true);
            selectedMenuView = view;
        }

        // If a create hook returned null, currentMenu is null and no title or onPrepare call
        // happens. A title id of -1 leaves the toolbar title unchanged.
        if (R.id.frame == view.getId() || R.id.filter == view.getId() || R.id.replace == view.getId()
                || R.id.layout == view.getId() || R.id.metro == view.getId() || R.id.background == view.getId()
                || R.id.poster == view.getId() || R.id.stick == view.getId() || R.id.splice_text == view.getId()
                || R.id.recommend == view.getId()) {
            if (currentMenu != null) {
                int titleId = currentMenu.getTitleResId();
                if (titleId != -1) {
                    toolbar.setTitle(titleId);
                }
                currentMenu.onPrepare();
            }
        }
    }

    protected ViewGroup getMenuContainer() {
        // For example, after onToggle(true) normalMenu is INVISIBLE, so focusMenu is returned.
        return normalMenu.getVisibility() == View.VISIBLE ? normalMenu : focusMenu;
    }

    /**
     * This and the other hooks that return null leave currentMenu null, so their buttons do
     * nothing here until a subclass supplies a menu.
     */
    protected JigsawViewLifecycle createMetroMenu() {
        return null;
    }

    protected JigsawViewLifecycle createLayoutMenu() {
        return null;
    }

    protected JigsawViewLifecycle createFilterMenu(boolean fireFilter) {
        // Receives nearly every shared view, the handler and the core API; fireFilter comes from
        // onMenuClick.
        return new JigsawFilterMenu(editCoreApi, context, bottomMenuLayout, menuScrollerLayout, focusMenu, tableView, bottomMenuMask, handler, allFilterView, focusMask, fireFilter);
    }

    protected JigsawViewLifecycle createFrameMenu() {
        return new FrameMenuController(context, bottomMenuLayout, tableView);
    }

    protected JigsawViewLifecycle createPosterMenu() {
        return null;
    }

    protected JigsawViewLifecycle createSpliceTextMenu() {
        return null;
    }

    protected JigsawViewLifecycle createStickMenu() {
        return null;
    }

    public void addWatermarkText() {
        // The new item is tied to the id of the table's watermark. The splice table is passed only
        // when the touch table is a JigsawSpliceTableView, otherwise null.
        WatermarkTextItemData data = JigsawDataHelper.createWatermarkText(context, tableView.getJigsawTouchTableView().getWaterMarkView().getWaterMark().getId(),
                tableView.getJigsawTouchTableView() instanceof JigsawSpliceTableView ? (JigsawSpliceTableView) tableView.getJigsawTouchTableView() : null);
        tableView.getJigsawTouchTableView().addTextItem(data);
    }

    protected JigsawViewLifecycle createRecommendMenu() {
        return null;
    }

    public void onPosterSelected(ProductItemHolder productItemHolder) {
    }

    /**
     * For true: shows the drag hint if it is inflated, unfinished, hidden and there are at least
     * two items, and retires the select hint for good by saving the preference and tagging it. For
     * false: shows the select hint under the same conditions minus the count, and hides the drag
     * hint without tagging it, so it can return.
     */
    private void updateToastVisibility(boolean visible) {
        if (visible) {
            List<JigsawData.JigsawItemData> jigsawDataList = tableView.getJigsawTouchTableView().getJigsawData().getJigsawItemDataList();
            // A null list or a list of one item counts as not more than one, so a single photo
            // never shows the drag hint.
            boolean photoMoreThanOne = jigsawDataList != null && jigsawDataList.size() > 1;

            boolean isDragInflated = toastDrag.isInflated();
            boolean isDragComplete = toastDrag.getTag() != null;
            boolean isDragVisible = toastDrag.getVisibility() == View.VISIBLE;
            if (isDragInflated && !isDragComplete && !isDragVisible && photoMoreThanOne && toastDrag.getVisibility() != View.VISIBLE) {
                Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                toastDrag.startAnimation(fadeIn);
                toastDrag.setVisibility(View.VISIBLE);
            }

            if (toastSelect.isInflated() && toastSelect.getVisibility() == View.VISIBLE) {
                // The preference records the select hint as done across sessions; the tag stops it
                // reappearing on this page.
                EditPrefs.setClickPhotoToast(context, true);
                Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);
                // a tag marks the hint as done so it is not shown again
                toastSelect.setTag("COMPLETE_CLICK");
                toastSelect.startAnimation(fadeOut);
                toastSelect.setVisibility(View.INVISIBLE);
            }
        } else {
            boolean isSelectInflated = toastSelect.isInflated();
            boolean isSelectComplete = toastSelect.getTag() != null;
            boolean isSelectVisible = toastSelect.getVisibility() == View.VISIBLE;
            if (isSelectInflated && !isSelectComplete && !isSelectVisible) {
                Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                toastSelect.startAnimation(fadeIn);
                toastSelect.setVisibility(View.VISIBLE);
            }

            if (toastDrag.isInflated() && toastDrag.getVisibility() == View.VISIBLE) {
                Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);
                toastDrag.startAnimation(fadeOut);
                toastDrag.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onToggle(boolean showFilter) {
        updateToastVisibility(showFilter);

        if (!showFilter && currentMenu != null && currentMenu instanceof JigsawMetroMenu) {
            return;
        }
        if (showFilter && currentMenu instanceof JigsawFilterMenu) {
            JigsawFilterMenu filterMenu = (JigsawFilterMenu) currentMenu;
            filterMenu.restoreTouchListener();
            if (filterMenu.isFilterMenuShowing()) {
                filterMenu.hideFilterMenu();
            }
        } else {
            closeCurrentMenu();
        }

        if (showFilter) {
            View filterView = getFilterView();

            setAdsorbClickListener(adsorbClickListener);
            AdsorbHorizontalScrollView scrollView = (AdsorbHorizontalScrollView) focusMenu.findViewById(R.id.scroller);
            // The strip is scrolled before the visibility check, so it lands on the filter button
            // even when it is already showing.
            scrollView.adsorbToView(filterView);
            if (focusMenu.getVisibility() == View.VISIBLE) {
                return;
            }

            // Cancelling both stored animations first keeps an earlier fade from finishing on a
            // strip that is shown again here.
            if (hideAnimation != null) {
                hideAnimation.cancel();
            }
            if (showAnimation != null) {
                showAnimation.cancel();
            }

            setAdsorbClickListener(adsorbClickListener);
            focusMenu.setVisibility(View.VISIBLE);
            showAnimation = us.renbenix.april.module.util.AnimationHelper.fadeSlideInHalfRight(context, focusMenu, null);
            if (normalMenu.getVisibility() != View.INVISIBLE) {
                normalMenu.setVisibility(View.INVISIBLE);
                // Detaching the listener stops the fading normal strip from routing taps to
                // onMenuClick.
                normalMenu.setOnAdsorbClickListener(null);
                hideAnimation = us.renbenix.april.module.util.AnimationHelper.fadeOut(context, normalMenu, null);
            }
            bottomMenuMask.setVisibility(View.GONE);
        } else {
            if (hideAnimation != null) {
                hideAnimation.cancel();
            }
            if (showAnimation != null) {
                showAnimation.cancel();
            }
            normalMenu.setOnAdsorbClickListener(adsorbClickListener);
            normalMenu.setVisibility(View.VISIBLE);
            showAnimation = us.renbenix.april.module.util.AnimationHelper.fadeSlideInHalfRight(context, normalMenu, null);

            focusMenu.setVisibility(View.INVISIBLE);
            setAdsorbClickListener(null);
            hideAnimation = us.renbenix.april.module.util.AnimationHelper.fadeOut(context, focusMenu, null);

            // Despite its name, this local holds the remembered or default button from
            // getMenuView, which also reopens that menu.
            View metroView = getMenuView();
            normalMenu.adsorbToView(metroView);
            bottomMenuMask.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScroll(float x, float y) {

    }

    /**
     * The first finished drag retires the drag hint permanently: the preference is saved, the tag
     * is set, and it fades out. Later calls find the tag and do nothing.
     */
    @Override
    public void onScrollEnd() {
        if (toastDrag.getTag() == null) {
            EditPrefs.setDragPhotoToast(context, true);
            Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);
            toastDrag.setTag("COMPLETE_DRAG");
            toastDrag.startAnimation(fadeOut);
            toastDrag.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Always completes a non-null menu. Returns true only when that menu reported not ready, so
     * callers treat only that case as consumed. A replace menu is refreshed before completion.
     */
    protected boolean closeCurrentMenu() {
        if (currentMenu != null && !currentMenu.isReady()) {
            if (currentMenu instanceof ReplaceMenu) {
                ((ReplaceMenu) currentMenu).refresh();
            }
            currentMenu.onComplete();
            return true;
        }
        if (currentMenu != null) {
            currentMenu.onComplete();
        }
        return false;
    }

    /**
     * True means the back press was consumed by closing something.
     */
    public boolean onBackPressed() {
        return closeOverlays(true);
    }

    /**
     * With includeCurrentMenu true, returns true at the first step that acted. With false, every
     * step runs and the result is always false. For example, with the font-align keyboard open and
     * a menu not ready: true only hides keyboards; false hides them, completes the menu and resets
     * the selection.
     */
    public boolean closeOverlays(boolean includeCurrentMenu) {
        if (keyboardManager.isFontAlignKeyboardShowing()) {
            keyboardManager.hideAllKeyboards();
            if (includeCurrentMenu) {
                return true;
            }
        }

        if (closeCurrentMenu()) {
            if (includeCurrentMenu) {
                return true;
            }
        }

        // Resets the selection through setEditMode(true), as the background tap does.
        if (tableView.hasSelection()) {
            tableView.getJigsawTouchTableView().setEditMode(true);
            if (includeCurrentMenu) {
                return true;
            }
        }

        return false;
    }

    private void openShare() {
        // Nothing happens unless the container allows sharing, so the save count only rises when a
        // share is started.
        if (editContainer.canShare()) {
            JigsawTouchTableView freeTouchTableView = tableView.getJigsawTouchTableView();

            EditHolder editHolder = createEditHolder();
            editHolder.setTableView(freeTouchTableView);
            editHolder.setView(tableView);
            // The bitmap is a capture of the touch table view as it looks at call time.
            Bitmap bitmap = LayoutParamsFactory.captureBitmap(freeTouchTableView);
            editHolder.setBitmap(bitmap);
            editHolder.setEditCoreApi(editCoreApi);
            editHolder.setIndex(editContainer.getEditType());

            PageParams pageParams = new PageParams();
            // The receiving page reads the holder under this key.
            pageParams.put("key_edit_to_share", editHolder);
            editContainer.share(pageParams);

            RatingManager.getInstance().incrementSaveCount();
        }
    }

    /**
     * Hook so subclasses can pass a specialised holder to the share page.
     */
    protected EditHolder createEditHolder() {
        return new EditHolder();
    }

    protected void onMenuItemSelected() {
        // Edit mode is set before openShare captures the bitmap. Every toolbar item leads here.
        tableView.getJigsawTouchTableView().setEditMode(true);
        openShare();
    }

    protected void onBackClick() {
        // Passing false runs every closing step, and the page leaves even if something was open.
        closeOverlays(false);
        editContainer.goBack();
    }

    private View.OnClickListener navigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackClick();
        }
    };
    private AdsorbHorizontalScrollView.HorizontalAdsorbClickListener adsorbClickListener = new AdsorbHorizontalScrollView.HorizontalAdsorbClickListener() {
        @Override
        public void onAdsorbClick(View v) {
            onMenuClick(v);
        }
    };
    private Toolbar.OnMenuItemClickListener menuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            onMenuItemSelected();
            // Returning false reports the item click to the Toolbar as not handled.
            return false;
        }
    };
    private View.OnClickListener bgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Guarded because the background can be tapped when the table view or its touch table
            // is null.
            if (tableView != null && tableView.getJigsawTouchTableView() != null) {
                tableView.getJigsawTouchTableView().setEditMode(true);
            }
        }
    };
}
