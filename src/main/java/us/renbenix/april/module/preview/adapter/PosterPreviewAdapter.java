/*
 * Drives a RecyclerView strip of poster thumbnails drawn from a PreviewSelection in one of two
 * modes. In SELECT mode every item shows a delete button; otherwise only the item at
 * selectedPosition shows a selection marker. PosterViewHolder routes clicks on an item's icon or
 * delete button to a PosterActionListener, picking the callback from the mode and from whether the
 * item is the selected one. After the source changes, callers use notifyDataSetChangedImpl. It
 * reads the source's change mode, clamped index and target index, moves the selection and sends
 * fine-grained notifications.
 */
package us.renbenix.april.module.preview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.preview.model.PreviewMode;
import us.renbenix.april.module.preview.model.PreviewSelection;
import us.renbenix.common.log.Logger;

/**
 * 海报模式预览界面的适配器
 */
public class PosterPreviewAdapter extends RecyclerView.Adapter<PosterPreviewAdapter.PosterViewHolder> {
    private PosterActionListener listener;
    private Context context;
    private PreviewSelection previewSource;
    private PreviewMode previewMode;
    /**
     * Index whose marker is visible outside SELECT mode; setPreviewMode and
     * notifyDataSetChangedImpl overwrite it from the source's clamped index.
     */
    private int selectedPosition;

    public PosterPreviewAdapter(Context context) {
        this.context = context;
    }

    public void setPreviewSource(PreviewSelection previewSource) {
        this.previewSource = previewSource;
    }

    public PreviewSelection getPreviewSource() {
        return previewSource;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setListener(PosterActionListener listener) {
        this.listener = listener;
    }

    /**
     * 设置预览模式，并同步选中的位置
     */
    public void setPreviewMode(PreviewMode previewMode) {
        // Only updates state: items already on screen keep their old delete and marker visibility
        // until they are rebound, so a refresh should follow.
        this.previewMode = previewMode;
        if (previewSource != null) {
            selectedPosition = previewSource.getClampedIndex();
        }
    }

    @Override
    public PosterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PosterViewHolder holder, int position) {
        bindItemHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return previewSource == null ? 0 : previewSource.getCount();
    }

    // 0: 第一项，2: 最后一项，1: 其他
    public int getItemViewType(int position) {
        // Position 0 is tested first, so a single-item list reports type 0, not 2.
        if (position == 0) {
            return 0;
        } else if (position == getItemCount() - 1) {
            return 2;
        } else {
            return 1;
        }
    }

    public PosterViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // viewType is only logged; every type inflates the same layout.
        Logger.log("PosterPreviewAdapter :onCreateViewHolder: viewType = " + viewType);

        // 加载条目布局并生成ViewHolder
        View view = LayoutInflater.from(context).inflate(R.layout.poster_recycler_item, null);
        return new PosterViewHolder(view);
    }

    public void bindItemHolder(PosterViewHolder holder, int position) {
        Logger.log("PosterPreviewAdapter :onBindViewHolder: position = " + position);

        // 获取URI，并根据URI获取对应的图片的Bitmap
        Uri uri = previewSource.getUri(position);
        Bitmap bitmap = ImageCacheManager.getInstance().getSmall(uri);

        // 根据Bitmap设置在ImageView中
        holder.iconView.setImageBitmap(bitmap);

        // INVISIBLE rather than GONE keeps the button and marker taking up their space in both
        // modes.
        if (previewMode == PreviewMode.SELECT) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.selectedMarker.setVisibility(View.INVISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.INVISIBLE);
            holder.selectedMarker.setVisibility(position == selectedPosition?View.VISIBLE: View.INVISIBLE);
        }
    }

    /**
     * 更新adapter内部数据展示
     */
    public void notifyDataSetChangedImpl() {
        if (previewSource == null) {
            Logger.log("PosterPreviewAdapter :notifyDataSetChangedImpl: mPreviewSource is null");
            return;
        }

        // The previous selection must be captured before setSelectedPosition overwrites it,
        // because its item has to be rebound to hide its marker.
        int oldPosition = selectedPosition;
        int eventType = previewSource.getMode();
        int clampPosition = previewSource.getClampedIndex();
        int changePosition = previewSource.getTargetIndex();
        // The field is updated before any notify call, so the rebinds triggered below already see
        // the new selection.
        setSelectedPosition(clampPosition);

        switch (eventType) {
            // Selection-only change: with old 2 and clamped 3, items 2 and 3 are rebound, hiding
            // the marker on 2 and showing it on 3.
            case Integer.MIN_VALUE:
                // update single item to indicate selection
                notifyItemChanged(oldPosition);
                notifyItemChanged(clampPosition);
                break;
            // This branch reports an insertion at the target index and also rebinds the old and
            // new selected items.
            case 536870912:
                notifyItemChanged(oldPosition);
                notifyItemInserted(changePosition);
                notifyItemChanged(clampPosition);
                break;
            // This branch reports a removal at the target index, with the same rebinding of the
            // old and new selection.
            case 1073741824:
                notifyItemChanged(oldPosition);
                notifyItemRemoved(changePosition);
                notifyItemChanged(clampPosition);
                break;
            case 0:
                // update all data
                notifyDataSetChanged();
                break;
            // Any other mode value leaves the list unnotified, though selectedPosition has already
            // changed.
            default:
                break;
        }
    }


    /**
     * ViewHolder：保存View到ViewHolder，以便优化
     */
    public class PosterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View deleteButton;
        private ImageView iconView;
        private View selectedMarker;

        public PosterViewHolder(View itemView) {
            super(itemView);

            // find view after recycler item create
            selectedMarker = (View) ScreenUtil.findView(itemView, R.id.poster_selected);
            deleteButton = (View) ScreenUtil.findView(itemView, R.id.poster_delete);
            iconView = (ImageView) ScreenUtil.findView(itemView, R.id.poster_icon);

            // Listeners are attached once per holder and the position is read at click time with
            // getAdapterPosition, so recycled holders report their current item.
            deleteButton.setOnClickListener(this);
            iconView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.poster_icon) {
                handleIconClick();
            } else if (id == R.id.poster_delete) {
                handleDeleteClick();
            }
        }

        /**
         * 处理删除事件：获取位置，并获取当前位置的Uri
         */
        private void handleDeleteClick() {
            if (listener != null) {
                int position = getAdapterPosition();
                Uri uri = previewSource.getUri(position);
                listener.onItemDelete(uri);
            }
        }

        /**
         * 处理图标点击事件：预览模式为SELECT时响应选择的点击事件；
         * 预览模式为PREVIEW时，分别响应当前位置和其他位置的点击事件
         */
        private void handleIconClick() {
            // Modes other than SELECT and PREVIEW, including a null mode, match no branch and fire
            // nothing.
            if (listener != null) {
                int position = getAdapterPosition();
                if (previewMode == PreviewMode.SELECT) {
                    listener.onItemSelect(position);
                } else if (previewMode == PreviewMode.PREVIEW && position == selectedPosition) {
                    listener.onCurrentItemClick(position);
                } else if (previewMode == PreviewMode.PREVIEW && position != selectedPosition) {
                    listener.onOtherItemClick(position);
                }
            }
        }
    }

    /**
     * 点击事件接口类
     */
    public interface PosterActionListener {
        void onItemSelect(int pos);

        void onCurrentItemClick(int pos);

        void onOtherItemClick(int pos);

        void onItemDelete(Uri uri);
    }
}
