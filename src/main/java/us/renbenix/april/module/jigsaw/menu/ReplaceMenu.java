/*
 * Runs the photo-replace session of the jigsaw editor as a JigsawViewLifecycle step. onPrepare
 * backs up each image item's uri, matrix and bitmaps, locks the table into replace mode and slides
 * a snapshot of the table into the replace panel. onComplete unlocks the table, slides it back and
 * tells the finish listener. While the session is open, ReplaceLayout callbacks swap the focused
 * item's image: a thumbnail is shown at once, a larger bitmap follows from Glide, and each is
 * recorded as that item's current state. Back restores the backups, while confirm clears filters
 * on replaced items and pushes the chosen bitmaps into ImageCacheManager.
 */
package us.renbenix.april.module.jigsaw.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import us.renbenix.april.appbase.util.AnimationHelper;
import us.renbenix.april.appbase.util.AnimatorTools;
import us.renbenix.april.appbase.util.CollectionTools;
import us.renbenix.april.appbase.util.RtlCompat;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.appbase.util.ViewCompat2;
import us.renbenix.april.appbase.glide.ImageSize;
import us.renbenix.april.appbase.glide.NoOpImageLoadCallback;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.cache.BigBitmapLoopImpl;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.common.cache.UriBitmapEntry;
import us.renbenix.april.module.edit.view.EditModuleView;
import us.renbenix.april.module.edit.view.widget.ReplaceLayout;
import us.renbenix.april.module.gallery.selection.model.GalleryItem;
import us.renbenix.april.module.jigsaw.JigsawDataHelper;
import us.renbenix.april.module.jigsaw.JigsawViewLifecycle;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.jigsaw.view.JigsawImageItemView;
import us.renbenix.april.module.jigsaw.view.JigsawInteractiveView;
import us.renbenix.april.module.util.LayoutParamsFactory;
import us.renbenix.common.log.Logger;

/**
 * 替换图片
 */
public class ReplaceMenu implements JigsawViewLifecycle {
    /**
     * True when no replace session is open. onPrepare clears it and onComplete sets it again, so
     * isReady reports false for the whole session and the back and confirm handlers act only while
     * it is false.
     */
    AtomicBoolean replaceEnabled = new AtomicBoolean(true);
    /**
     * Optional, and called at the end of onComplete, after the exit animation has been started.
     */
    OnFinishListener finishListener;

    EditModuleView editView;
    ReplaceStateManager stateManager;
    EditModeController focusController;
    SlideAnimator slideAnimator;

    /**
     * All three helpers look up their views from editView's content view in their constructors, so
     * that view tree must already hold the replace panel, the edit table and the animation views;
     * SlideAnimator also reads their measured sizes here.
     */
    public ReplaceMenu(EditModuleView editView){
        this.editView = editView;
        stateManager = new ReplaceStateManager(editView);
        focusController = new EditModeController(editView);
        slideAnimator = new SlideAnimator(editView);
    }

    @Override
    public void onPrepare() {
        // The session is marked open before anything else, so a back or confirm event that arrives
        // during the entry animation is already handled.
        replaceEnabled.set(false);

        // Backups are taken before the table changes mode or any image is swapped, so
        // restoreOriginalStates later returns items to exactly this point.
        stateManager.captureOriginalStates();//备份原始状态
        focusController.enterReplaceMode();//进入替换态
        slideAnimator.animateToEdit();//过渡动画

    }

    @Override
    public void onComplete() {
        // Makes isReady true again, so later back or confirm callbacks from the panel are ignored
        // until the next onPrepare.
        replaceEnabled.set(true);

        focusController.exitReplaceMode();//退出替换态
        slideAnimator.animateToReplace();//过渡动画
        if(finishListener != null){
            finishListener.onFinish();
        }

    }

    @Override
    public int getTitleResId() {
        // Returns -1 instead of a string resource id; no title resource is given for this step.
        return -1;
    }

    @Override
    public boolean isReady() {
        return replaceEnabled.get();
    }

    public ReplaceMenu setCallback(OnFinishListener listener) {
        this.finishListener = listener;
        return this;
    }

    /**
     * Drops any pending large-bitmap loads, then puts every backed-up item back to its original
     * uri, matrix and bitmap. Unlike back navigation, it leaves the session flag, the table mode
     * and the animation untouched.
     */
    public void refresh() {
        stateManager.cancelLoadingTasks();
        stateManager.restoreOriginalStates();
    }

    public interface OnFinishListener{
        void onFinish();
    }

    /**
     * 负责替换状态的管理(备份原始状态、还原、确定、缓存)
     */
    private class ReplaceStateManager implements ReplaceLayout.ReplaceListener{
        /**
         * Both arrays are keyed by item id. originalStates holds the backups from
         * captureOriginalStates, and currentStates holds the latest replacement per item, either
         * thumbnail-only or with the large bitmap.
         */
        SparseArray<ReplaceState> originalStates = new SparseArray<>();
        SparseArray<ReplaceState> currentStates = new SparseArray<>();

        /**
         * Pending Glide loads of the large bitmap, at most one per item id. The load callback
         * checks for the key before using its result.
         */
        SparseArray<Target> loadingTasks = new SparseArray<Target>();
        ReplaceLayout replaceLayout;
        JigsawEditTableView editTable;

        public ReplaceStateManager(EditModuleView editView){
            View root = editView.getContentView();
            replaceLayout = (ReplaceLayout) ScreenUtil.findView(root,R.id.edit_replace);
            editTable = (JigsawEditTableView) ScreenUtil.findView(root, R.id.free_edit_table);
            // Registers this manager for the panel's back, confirm and replace events.
            replaceLayout.setOnReplaceListener(this);
        }

        @Override
        public void onNavigateBack() {
            // Acts only during an open session. Pending loads are cleared before the restore, so a
            // late large bitmap fails the key check and cannot overwrite the restored item.
            if(!isReady()) {
                cancelLoadingTasks();
                restoreOriginalStates();
                onComplete();
            }
        }

        @Override
        public void onConfirm() {
            // Acts only during an open session: it writes the chosen states to the cache and
            // clears filters, then ends the session.
            if(!isReady()) {
                applyCurrentState();
                onComplete();
            }
        }

        @Override
        public void onReplaced(Uri source, final Uri target, final Bitmap bitmap) {
            // Works on whichever item the touch table has focused; if that view group is not an
            // image item, nothing happens.
            JigsawInteractiveView jigsawViewGroup = editTable.getJigsawTouchTableView().getCurrentJigsawViewGroup();
            if(jigsawViewGroup instanceof JigsawImageItemView){
                final JigsawImageItemView jigsawView = (JigsawImageItemView) jigsawViewGroup;
                final int id = jigsawView.getJigsawItemData().getId();
                Target task = loadingTasks.get(id);
                // The earlier large load for this item is cleared and its key removed before the
                // new pick is handled.
                if(task != null) {//释放task
                    Glide.clear(task);
                    loadingTasks.remove(id);
                }

                // Picking the item's original uri again reapplies the backup, with its saved
                // matrix and bitmaps, instead of loading anything. Example: item 3 started on A,
                // was replaced with B, and A is picked again; state A returns and id 3 leaves
                // currentStates, so confirm writes A for it.
                if(matchesUri(id,target,originalStates)){//已替换，且要换回去
                    applyReplaceState(jigsawView, originalStates.get(id));//恢复状态
                    currentStates.remove(id);//删除缓存
                }else if(bitmap != null && !bitmap.isRecycled()){//第一步：先展示缩略图、矩阵等
                    Bitmap oldBitmap = jigsawView.getBitmap();
                    Matrix currentMatrix = jigsawView.getCurrentMatrix();
                    // The new matrix is computed by JigsawDataTools from the old bitmap, the new
                    // thumbnail, the current matrix and the view's width and height.
                    Matrix replaceMatrix = JigsawDataTools.fixMatrixForBitmap(oldBitmap,bitmap,currentMatrix,jigsawView.getView().getWidth(),jigsawView.getView().getHeight());
                    Logger.debug("ReplaceMenu :currentMatrix: small currentMatrix = " + currentMatrix);
                    Logger.debug("ReplaceMenu :currentMatrix: small replaceMatrix = " + replaceMatrix);

                    // Thumbnail-only state: small is true and the full bitmap is null, so
                    // getDisplayBitmap returns the thumbnail. A confirm made before the large load
                    // lands builds the cache entry for this uri with a null full bitmap.
                    BitmapPair bitmapPair = new BitmapPair(true, bitmap,null);
                    ReplaceState replaceState = new ReplaceState(target,replaceMatrix,bitmapPair);
                    applyReplaceState(jigsawView, replaceState);
                    currentStates.put(id, replaceState);

                    //第二步：继续加载更大的bitmap图
                    ImageSize size = new ImageSize(BigBitmapLoopImpl.thumbSize,BigBitmapLoopImpl.thumbSize);
                    // The larger load requests BigBitmapLoopImpl.thumbSize on both sides. It
                    // captures target, the thumbnail and the view, which BigBitmapTask needs to
                    // rescale the matrix.
                    task = us.renbenix.april.appbase.glide.GlideLoader.getInstance().loadImage(target, size, new NoOpImageLoadCallback() {
                        @Override
                        public void onBitmapReady(Bitmap bigBitmap) {
                            // Glide's check throws unless this runs on the main thread, where the
                            // SparseArray and views are touched without locking.
                            com.bumptech.glide.util.Util.assertMainThread();

                            // The result is used only while the id is still pending.
                            // cancelLoadingTasks empties the map, so a result that arrives after
                            // back navigation or refresh is dropped.
                            if (loadingTasks.indexOfKey(id) >= 0) {
                                loadingTasks.remove(id);
                                new BigBitmapTask(target,bitmap,jigsawView).applyBigBitmap(bigBitmap);
                            }
                        }
                    });
                    // Stored after loadImage returns, under the item id, so a later pick or
                    // cancelLoadingTasks can clear it.
                    loadingTasks.put(id, task);
                }
            }
        }

        /**
         * 备份当前拼图中各图片的原始状态
         */
        public void captureOriginalStates(){
            // Walks every view group in the touch table and backs up only image items. Other views
            // get no entry, so restore and confirm skip them.
            List<JigsawInteractiveView> viewGroups = editTable.getJigsawTouchTableView().getJigsawViewGroupList();
            int size = CollectionTools.size(viewGroups);
            if(size > 0){
                for(int i = 0; i < size; i++){
                    JigsawInteractiveView jigsawViewGroup = viewGroups.get(i);
                    if(jigsawViewGroup instanceof JigsawImageItemView) {
                        JigsawImageItemView jigsawView = (JigsawImageItemView) jigsawViewGroup;
                        // The cast assumes that each image item carries PhotoItemData.
                        PhotoItemData itemData = (PhotoItemData) jigsawView.getJigsawItemData();
                        int targetId = itemData.getId();
                        Uri originalUri = itemData.getUri();//原uri
                        boolean isSmall = itemData.isSmall();//原bitmap类型
                        // Both bitmaps are read from ImageCacheManager by item id and uri. isSmall
                        // records which of the two the item displays, because getDisplayBitmap
                        // later chooses by that flag.
                        Bitmap smallBitmap = ImageCacheManager.getInstance().getIndexedLargeOrSmall(targetId, originalUri);
                        Bitmap largeBitmap = ImageCacheManager.getInstance().getIndexedSmallOrLarge(targetId, originalUri);
                        BitmapPair bitmapPair = new BitmapPair(isSmall,smallBitmap,largeBitmap);
                        // The matrix is copied, so later changes to the view's matrix do not alter
                        // the backup.
                        ReplaceState replaceState = new ReplaceState(originalUri,new Matrix(jigsawView.getCurrentMatrix()),bitmapPair);//原矩阵
                        // put replaces any backup left under the same id by an earlier session.
                        originalStates.put(targetId, replaceState);//备份原始状态
                    }
                }
            }
        }

        /**
         * 还原所有的图片状态
         */
        public void restoreOriginalStates() {
            // Returns at once on an empty list. Items with no backup under their id are left as
            // they are.
            List<JigsawInteractiveView> viewGroups = editTable.getJigsawTouchTableView().getJigsawViewGroupList();
            if(CollectionTools.isEmpty(viewGroups)){
                return;
            }

            for(JigsawInteractiveView jigsawViewGroup : viewGroups){
                if(jigsawViewGroup instanceof JigsawImageItemView){
                    JigsawImageItemView jigsawView = (JigsawImageItemView) jigsawViewGroup;
                    int jigsawItemId = jigsawView.getJigsawItemData().getId();
                    ReplaceState state = originalStates.get(jigsawItemId);
                    if(state != null){
                        applyReplaceState(jigsawView, state);
                    }
                }
            }
        }

        /**
         * 大图加载完成后，用大图替换当前显示的缩略图
         */
        private class BigBitmapTask{
            /**
             * Holds the uri and thumbnail of one pick, together with the view they were shown in,
             * so the late large bitmap is applied to that same view.
             */
            Uri uri;
            Bitmap bitmap;
            JigsawImageItemView jigsawView;

            public BigBitmapTask(Uri uri, Bitmap bitmap, JigsawImageItemView jigsawView) {
                this.uri = uri;
                this.bitmap = bitmap;
                this.jigsawView = jigsawView;
            }

            public void applyBigBitmap(Bitmap bigBitmap) {
                // The view's width and height are passed as both the old and the new frame size.
                // transformMatrixForResize rescales the matrix read at this moment from the
                // thumbnail to bigBitmap.
                int width = jigsawView.getView().getWidth();
                int height = jigsawView.getView().getHeight();

                Logger.debug("ReplaceMenu :currentMatrix: big currentMatrix = " + jigsawView.getCurrentMatrix());
                Matrix currentMatrix = JigsawDataTools.transformMatrixForResize(width, height, this.bitmap,
                        jigsawView.getCurrentMatrix(), width, height, bigBitmap, false);
                Logger.debug("ReplaceMenu :currentMatrix: big replaceMatrix = " + currentMatrix);

                // Full state: small is false, so the large bitmap is displayed. The thumbnail is
                // kept for the cache entry written on confirm.
                BitmapPair bitmapPair = new BitmapPair(false,this.bitmap,bigBitmap);
                ReplaceState replaceState = new ReplaceState(uri,currentMatrix,bitmapPair);
                applyReplaceState(jigsawView, replaceState);//第三步：替换bitmap，矩阵，uri
                // Replaces the thumbnail-only state stored under the same id.
                currentStates.put(jigsawView.getJigsawItemData().getId(), replaceState);//备份当前状态，便于回退
            }
        }

        /**
         * 释放掉当前的loading的task
         */
        public void cancelLoadingTasks() {
            // Each pending target is cleared through Glide before the map is emptied.
            int size = loadingTasks.size();
            if(size <= 0){
                Logger.debug("ReplaceMenu :cancelBigTask: size is zero");
                return;
            }

            for(int i = 0; i< size; i++){
                Glide.clear(loadingTasks.valueAt(i));
            }
            loadingTasks.clear();
        }

        /**
         * 将当前的替换状态的bitmap 更新到cache中
         */
        public void applyCurrentState() {
            // With no replacement recorded, returns before clearing filters or touching the cache.
            if(currentStates.size() <= 0){
                Logger.debug("ReplaceMenu :applyState: mCurrentState is empty !!!");
                return;
            }

            List<JigsawInteractiveView> viewGroups = editTable.getJigsawTouchTableView().getJigsawViewGroupList();
            if(!CollectionTools.isEmpty(viewGroups)) {
                // Only items that have a current replacement get their filter removed and their
                // opacity reset to 100.
                for (JigsawInteractiveView jigsawViewGroup : viewGroups) {
                    if (jigsawViewGroup instanceof JigsawImageItemView) {
                        JigsawImageItemView jigsawView = (JigsawImageItemView) jigsawViewGroup;
                        int targetId = jigsawView.getJigsawItemData().getId();
                        ReplaceState state = currentStates.get(targetId);
                        if (state != null) {
                            clearFilter(jigsawView);
                        }
                    }
                }
            }

            // Builds one cache entry per distinct uri over every backed-up id, taking the current
            // state where there is one and the backup otherwise. Ids are visited in ascending
            // order and the first id with a given uri wins. Example: ids 1 and 2 both show A and
            // id 2 was replaced with B, giving entries A (from id 1) and B (from id 2); had both
            // stayed on A, only one entry for A would be made.
            List<Uri> uris = new ArrayList<>();
            List<UriBitmapEntry> entries = new ArrayList<>();
            for(int i = 0,size = originalStates.size(); i < size; i ++){
                int targetId = originalStates.keyAt(i);//id
                ReplaceState state;
                if(currentStates.get(targetId) != null){
                    state = currentStates.get(targetId);
                }else{
                    state = originalStates.get(targetId);
                }
                if(!uris.contains(state.uri)) {
                    UriBitmapEntry entry = new UriBitmapEntry(state.uri, state.getThumbnail(), state.getFullBitmap());
                    uris.add(state.uri);
                    entries.add(entry);
                }
            }
            // The whole list goes to the cache in one call, including entries for items that were
            // not replaced.
            ImageCacheManager.getInstance().refresh(entries);
        }

        /**
         * 应用替换状态
         */
        private void applyReplaceState(JigsawImageItemView jigsawView, ReplaceState replaceState){
            // Sets the view's matrix and displayed bitmap, then writes the uri and the small flag
            // into the item data, so the data matches what the view shows.
            PhotoItemData itemData = (PhotoItemData) jigsawView.getJigsawItemData();
            jigsawView.setCurrentMatrix(replaceState.matrix);//设置矩阵
            jigsawView.setImageBitmap(replaceState.getDisplayBitmap());//设置bitmap
            itemData.setUri(replaceState.uri);//设置uri路径
            itemData.setSmall(replaceState.isSmall());//设置是大图还是小图
        }

        /**
         * 清除滤镜
         */
        private void clearFilter(JigsawImageItemView jigsawView) {
            PhotoItemData itemData = (PhotoItemData) jigsawView.getJigsawItemData();
            itemData.setFilter(null);
            itemData.setOpacity(100);
        }

        /**
         * 比对数据中缓存的路径与行为中的路径是否相同
         */
        private boolean matchesUri(int targetId, Uri target, SparseArray<ReplaceState> states) {
            // target must be non-null. Returns false when the id has no stored state.
            ReplaceState state = states.get(targetId);
            return state != null && target.equals(state.uri);
        }
    }


    /**
     * Pairs a thumbnail with a full bitmap, and small selects which one is displayed. In the pair
     * built on a pick, the full bitmap is null.
     */
    private class BitmapPair{
        boolean small;
        Bitmap thumbnail;
        Bitmap fullBitmap;

        public BitmapPair(boolean small, Bitmap thumbnail, Bitmap fullBitmap) {
            this.small = small;
            this.fullBitmap = fullBitmap;
            this.thumbnail = thumbnail;
        }
    }

    /**
     * 图片替换( uri  + bitmap + matrix + isSmall )
     */
    private class ReplaceState {
        Uri uri;
        Matrix matrix;
        BitmapPair state;

        public ReplaceState(Uri uri, Matrix matrix, BitmapPair state) {
            this.uri = uri;
            this.matrix = matrix;
            this.state = state;
        }

        public Bitmap getDisplayBitmap() {
            return state.small ? state.thumbnail : state.fullBitmap;
        }

        public boolean isSmall() {
            return state.small;
        }

        public Bitmap getThumbnail() {
            return state.thumbnail;
        }

        public Bitmap getFullBitmap() {
            return state.fullBitmap;
        }
    }

    /**
     * Switches the edit table into and out of replace mode and keeps the replace panel pointed at
     * the focused item. While replace mode is on, it is handed to the table as its focus-quit
     * listener.
     */
    private class EditModeController implements JigsawTouchTableView.ItemFocusQuitListener{
        JigsawEditTableView editTable;
        ReplaceLayout replaceLayout;
        public EditModeController(EditModuleView editView){
            View root = editView.getContentView();
            editTable = (JigsawEditTableView) ScreenUtil.findView(root, R.id.free_edit_table);
            replaceLayout = (ReplaceLayout) ScreenUtil.findView(root,R.id.edit_replace);
        }

        /**
         * 进入替换模式
         */
        private void enterReplaceMode(){
            // Scrolling, swapping, node scrolling, dragging and metro scrolling are all turned
            // off; exitReplaceMode turns the same five back on.
            editTable.getJigsawTouchTableView().setScrollAble(false);//让table不能滑动
            editTable.getJigsawTouchTableView().setSwapAble(false);//让table内的item不能交换
            editTable.getJigsawTouchTableView().setScrollNode(false);
            editTable.getJigsawTouchTableView().setDragEnable(false);
            editTable.getJigsawTouchTableView().setMetroScrollAble(false);

            editTable.setDonotFocusQuitClickModel(this);//修改table内部的监听器
            editTable.prepareReplace();
            editTable.showReplaceState();

            // Each time the mode is entered, the panel is focused on the table's current uri and
            // reset to its first page.
            focusUri(editTable.getJigsawTouchTableView().getCurrentUri());
            replaceLayout.setCurrentPage(0);//设置第一页位置
        }

        /**
         * 退出替换状态
         */
        private void exitReplaceMode(){
            editTable.getJigsawTouchTableView().setScrollAble(true);//让table能滑动
            editTable.getJigsawTouchTableView().setSwapAble(true);//让table内的item能交换
            editTable.getJigsawTouchTableView().setDragEnable(true);
            editTable.getJigsawTouchTableView().setScrollNode(true);
            editTable.getJigsawTouchTableView().setMetroScrollAble(true);

            editTable.setNormalClickModel();
            editTable.finishReplace();
            editTable.hideReplaceState();
        }

        public void focusUri(Uri uri){
            // The focused uri is wrapped with GalleryItem.create using type 2. The uris of every
            // photo in the table then go with it to GalleryItem.getShieldUris, and the result is
            // set on the panel.
            GalleryItem currentItem = GalleryItem.create(2,uri);

            List<Uri> paths = JigsawDataHelper.getPhotoUris(editTable.getJigsawTouchTableView().getJigsawViewGroupList());

            List<Uri> shieldUris = GalleryItem.getShieldUris(uri, paths);
            replaceLayout.setShieldUris(shieldUris);//设置需要屏蔽的item
            replaceLayout.setCurrentItem(currentItem);
        }

        @Override
        public void onItemFocusQuit(Uri uri) {
            // Called by the table when focus moves; it points the panel at the uri it is given.
            Logger.debug("ReplaceMenu :onItemFocusChange: url = " + uri);
            focusUri(uri);
        }
    }


    /**
     * Plays the move between the normal layout and replace mode with a snapshot. The table is
     * hidden, a captured bitmap in moveImage animates between the table's own rect and a rect
     * fitted into the panel's mask, and at the end the table is shown again with the snapshot's
     * final scale and translation.
     */
    private class SlideAnimator{
        private JigsawEditTableView editTable;
        private ReplaceLayout replaceLayout;
        private ImageView moveImage;
        private View slideView;
        private View menuScroller;

        /**
         * targetRect is the table's aspect ratio fitted and centred inside the mask, and startRect
         * is the on-screen rect of the table's first child. Both are fixed at construction.
         */
        private Rect targetRect;
        private Rect startRect;

        public SlideAnimator(EditModuleView editView){
            View root = editView.getContentView();
            slideView = (View) ScreenUtil.findView(root,R.id.edit_slide);
            replaceLayout = (ReplaceLayout) ScreenUtil.findView(root, R.id.edit_replace);
            editTable = (JigsawEditTableView) ScreenUtil.findView(root, R.id.free_edit_table);
            moveImage = (ImageView) ScreenUtil.findView(root, R.id.move_image_view);
            menuScroller = (View) ScreenUtil.findView(root, R.id.menu_scroller_viewgroup);

            // Both rects use global coordinates and current measured sizes, so the views must
            // already be laid out when this constructor runs.
            Rect globalVisibleRect = replaceLayout.getMaskGlobalRect();
            int padY = ScreenUtil.getInstance().dpToPx(30);//遮罩内纵向留白
            int padX = ScreenUtil.getInstance().dpToPx(60);//遮罩内横向留白
            int maskInteriorWidth = globalVisibleRect.width() - padX;
            int maskInteriorHeight = globalVisibleRect.height() - padY;
            float maskWHRatio = maskInteriorWidth/(float)maskInteriorHeight;
            float tableWHRatio = editTable.getWidth()/(float)editTable.getHeight();
            // Fits the table's ratio inside the padded mask. If the interior is relatively wider,
            // the height fills it and the width follows the ratio; otherwise the width fills it.
            // Example: a 1000x800 mask with padding of 120 and 60 px gives an 880x740 interior
            // (ratio about 1.19), so a 1080x1080 table (ratio 1.0) takes the first branch and
            // becomes 740x740.
            int width = maskWHRatio > tableWHRatio ? (int) (maskInteriorHeight * tableWHRatio) : maskInteriorWidth;
            int height = maskWHRatio > tableWHRatio ? maskInteriorHeight : (int) (maskInteriorWidth/tableWHRatio);
            targetRect = new Rect(0, 0, width, height);
            // Centres the rect on the mask. Continuing the example, a mask at 0,0 to 1000,800 has
            // its centre at 500,400, so the 740x740 rect is offset by 130,30 and spans 130,30 to
            // 870,770.
            targetRect.offset(globalVisibleRect.centerX() - targetRect.centerX(), globalVisibleRect.centerY() - targetRect.centerY());

            //开始的位置和布局中table-view的起始位置相同
            startRect = ViewCompat2.getGlobalVisibleRect(editTable.getChildAt(0));
            // moveImage starts over the table's first child, so the snapshot first appears exactly
            // where the real content is.
            layoutMoveImage(startRect);

        }

        /**
         * The cast requires moveImage to sit in a RelativeLayout, and the left edge is set as a
         * start margin through RtlCompat. Existing params are rewritten only when the size or
         * margins differ, which avoids a needless setLayoutParams and the relayout that it
         * requests.
         */
        private void layoutMoveImage(Rect globalRect){//设置位于节点本身
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) moveImage.getLayoutParams();
            if(params == null){
                params = new RelativeLayout.LayoutParams(globalRect.width(),globalRect.height());
                params.topMargin = globalRect.top;
                RtlCompat.setStartMargin(params,globalRect.left);
                moveImage.setLayoutParams(params);
            }else {
                if(RtlCompat.getStartMargin(params) != globalRect.left || params.topMargin != globalRect.top
                        ||  params.width != globalRect.width()
                        ||  params.height != globalRect.height()){
                    params.width = globalRect.width();
                    params.height = globalRect.height();
                    params.topMargin = globalRect.top;
                    RtlCompat.setStartMargin(params, globalRect.left);
                    moveImage.setLayoutParams(params);
                }
            }
        }

        /**
         * 进入替换态的过渡动画
         */
        public void animateToEdit(){
            // The panels fade over 350 ms while their visibility switches at once. The snapshot
            // then moves from startRect to targetRect over the same 350 ms, pivoting on startRect.
            AnimationHelper.alphaAnimate(menuScroller,1,0,350,null);
            AnimationHelper.alphaAnimate(slideView,1,0,350,null);
            AnimationHelper.alphaAnimate(replaceLayout,0,1,350,null);

            menuScroller.setVisibility(View.INVISIBLE);
            slideView.setVisibility(View.INVISIBLE);
            replaceLayout.setVisibility(View.VISIBLE);

            // On end, the real table comes back and copies the snapshot's scale and translation,
            // so it stays where the animation stopped.
            AnimatorTools.animatePositiveViewWithPivot(moveImage, startRect, targetRect, startRect, 350, new DecelerateInterpolator(), new AnimatorListenerAdapter(){
                @Override
                public void onAnimationEnd(Animator animation) {
                    showEditTable();
                    syncMoveImageTransform();
                }
            });
            // The snapshot is captured before showMoveImage hides the table.
            updateMoveImageBitmap();
            showMoveImage();
        }

        /**
         * 退出替换态的过渡动画
         */
        public void animateToReplace(){
            AnimationHelper.alphaAnimate(menuScroller,0,1,350,null);
            AnimationHelper.alphaAnimate(slideView,0,1,350,null);
            AnimationHelper.alphaAnimate(replaceLayout,1,0,350,null);

            menuScroller.setVisibility(View.VISIBLE);
            slideView.setVisibility(View.VISIBLE);
            replaceLayout.setVisibility(View.INVISIBLE);

            // Reverse path: the snapshot moves from targetRect back to startRect, pivoting on
            // targetRect, and the end handler again hands its final transform to the table.
            AnimatorTools.animatePositiveViewWithPivot(moveImage, targetRect, startRect, targetRect, 350, new DecelerateInterpolator(), new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    showEditTable();
                    syncMoveImageTransform();
                }
            });
            updateMoveImageBitmap();
            showMoveImage();
        }

        /**
         * Starts the transition on the edit view, sets animating and swaps the table for the
         * snapshot; showEditTable undoes each of these steps.
         */
        private void showMoveImage() {
            editView.onTransitionStart();

            animating.set(true);
            editTable.setVisibility(View.INVISIBLE);
            moveImage.setVisibility(View.VISIBLE);
        }

        private void showEditTable(){
            animating.set(false);
            editTable.setVisibility(View.VISIBLE);
            moveImage.setVisibility(View.INVISIBLE);
            editView.onTransitionEnd();
        }

        /**
         * 将moveImage中的缩放和位移信息同步到table中
         */
        private void syncMoveImageTransform() {
            // The table takes the same scale and translation as moveImage, so the two line up when
            // they are swapped.
            float scaleX = moveImage.getScaleX();
            float scaleY = moveImage.getScaleY();
            float translationX = moveImage.getTranslationX();
            float translationY = moveImage.getTranslationY();

            editTable.setScaleX(scaleX);
            editTable.setScaleY(scaleY);
            editTable.setTranslationX(translationX);
            editTable.setTranslationY(translationY);
        }

        /**
         * 将当前的图片截取并设置到动画节点中
         */
        private void updateMoveImageBitmap() {
            // Captures the table's first child, which is the same view that startRect was measured
            // from.
            Bitmap bitmap = LayoutParamsFactory.captureView(editTable.getChildAt(0));
            moveImage.setImageBitmap(bitmap);
        }

        /**
         * True between showMoveImage and showEditTable.
         */
        private AtomicBoolean animating = new AtomicBoolean(false);
    }
}
