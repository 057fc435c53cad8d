/*
 * Wraps one content view in an inflated frame that adds a delete button, an order handle and a
 * background, and reports actions on them to a single ItemActionListener. setContentImageFrame
 * places the content view in the inner container. Item-data reads and writes pass through to that
 * view only when it is a JigsawSpliceFrameImageView. Touches on the order handle become a press, a
 * stream of vertical movement deltas and a release, so the listener can follow a drag.
 * setControlsHidden and refreshOrderButton change which controls are visible.
 */
package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import us.renbenix.april.appbase.util.CollectionTools;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.jigsaw.data.JigsawData;

/**
 * 拼接编辑模式 ImageView
 */
public class JigsawSplicePrepareFrameImageView extends FrameLayout {
    private ItemActionListener itemListener;
    private View deleteButton;
    private View orderButton;
    private View backgroundView;
    private FrameLayout imageContainer;
    private View contentView;
    /**
     * Stored only for callers and starts at 0; this class reads it nowhere except getOrderIndex.
     */
    private int orderIndex = 0;

    public JigsawSplicePrepareFrameImageView(Context context) {
        super(context);
        initViews();
    }

    public JigsawSplicePrepareFrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public JigsawSplicePrepareFrameImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Every constructor calls this, so the button, background and container fields are set before
     * any other method runs. The order handle gets both the click listener and the touch listener.
     */
    private void initViews() {
        View view = inflate(getContext(), R.layout.splice_prepare_frame, this);
        deleteButton = ScreenUtil.findView(view, R.id.splice_prepare_delete_item);
        deleteButton.setOnClickListener(clickListener);
        orderButton = ScreenUtil.findView(view, R.id.splice_prepare_order_item);
        orderButton.setOnClickListener(clickListener);
        orderButton.setOnTouchListener(touchListener);
        backgroundView = ScreenUtil.findView(view, R.id.background_image);
        imageContainer = ScreenUtil.findView(view, R.id.splice_prepare_image_item);
    }

    /**
     * Clears the container first so it holds only the latest content view, and records that view
     * so getJigsawImageView and the item-data methods reach it.
     */
    public void setContentImageFrame(View view, LayoutParams lp) {
        contentView = view;
        imageContainer.removeAllViews();
        imageContainer.addView(view, lp);
    }

    public void setItemListener(ItemActionListener itemListener) {
        this.itemListener = itemListener;
    }

    public View getJigsawImageView() {
        return contentView;
    }

    /**
     * Returns null when no content view has been set or when it is some other view type.
     */
    public JigsawData.JigsawItemData getJigsawItemData() {
        JigsawData.JigsawItemData jigsawItemData = null;
        if (contentView instanceof JigsawSpliceFrameImageView) {
            jigsawItemData = ((JigsawSpliceFrameImageView) contentView).getJigsawItemData();
        }
        return jigsawItemData;
    }

    /**
     * Does nothing unless the content view is a JigsawSpliceFrameImageView.
     */
    public void setJigsawItemData(JigsawData.JigsawItemData itemData) {
        if (contentView instanceof JigsawSpliceFrameImageView) {
            ((JigsawSpliceFrameImageView) contentView).setJigsawItemData(itemData);
        }
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    /**
     * 是否隐藏删除、排序按钮和背景
     */
    public void setControlsHidden(boolean hidden) {
        // The selected field holds the current hidden state, so visibility changes only when the
        // state changes. It starts false, so a first call with false leaves the layout's own
        // visibility as it is.
        if (selected != hidden) {
            selected = hidden;
            if (selected) {
                deleteButton.setVisibility(INVISIBLE);
                orderButton.setVisibility(INVISIBLE);
                backgroundView.setVisibility(INVISIBLE);
            } else {
                deleteButton.setVisibility(VISIBLE);
                orderButton.setVisibility(VISIBLE);
                backgroundView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Hides the order handle unless the image cache holds at least two URIs: a size of 1 gives
     * INVISIBLE and a size of 2 gives VISIBLE.
     */
    public void refreshOrderButton(){
        List<Uri> uriList=ImageCacheManager.getInstance().getUris();
        orderButton.setVisibility(CollectionTools.size(uriList)<=1?View.INVISIBLE:View.VISIBLE);
    }

    private void notifyPressed() {
        if (null != itemListener) {
            itemListener.onItemPressed(this);
        }
        // Marks the item as pressed with a foreground drawable, applied after the listener has
        // been notified.
        setForeground(getContext().getResources().getDrawable(R.drawable.prepare_item_foreground));
    }

    private void notifyItemMoved(float offsetY) {
        if (null != itemListener) {
            itemListener.onItemMoved(this, offsetY);
        }
    }
    private void notifyReleased() {
        if (null != itemListener) {
            itemListener.onItemReleased(this);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.splice_prepare_delete_item) {
                if (null != itemListener) {
                    itemListener.onDeleteClick(JigsawSplicePrepareFrameImageView.this);
                }
            } else if (v.getId() == R.id.splice_prepare_order_item) {

            }
        }
    };
    /**
     * Raw screen coordinates of the previous touch event on the order handle, so each move reports
     * only the change since the last event rather than since the press.
     */
    float lastRawX = 0;
    float lastRawY = 0;

    private boolean selected = false;
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes every event on the handle, which keeps the down, move and up
            // sequence arriving here.
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    notifyReleased();
                    break;
                case MotionEvent.ACTION_DOWN:
                    notifyPressed();
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    break;
                // Deltas are incremental: a press at raw Y 500 followed by moves to 510 and 530
                // gives the listener 10, then 20. Only the vertical delta is passed on.
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX()-lastRawX;
                    float dy = event.getRawY()-lastRawY;
                    notifyItemMoved(dy);
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    break;
            }
            return true;
        }
    };
    public interface ItemActionListener {
        void onItemPressed(View v);
        void onItemReleased(View v);
        void onDeleteClick(View v);

        void onItemMoved(View view, float offsetY);
    }
}
