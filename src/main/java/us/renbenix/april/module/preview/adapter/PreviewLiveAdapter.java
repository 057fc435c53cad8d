/*
 * Lays out the large preview row. Each item shows a rendered JigsawData bitmap from a
 * PreviewResult, sized by PreviewSizes and spaced so the row spreads across the screen.
 * bindItemHolder fetches the bitmap from the adapter's own PreviewBitmapCache. updateLayoutParams
 * then sets the item's start and end margins, the ShadeLayout frame and the image size.
 * computeItemWidth repeats the same margin arithmetic so callers can get an item's full width
 * without a bound view, and clicks and long clicks go to a PreviewLiveListener together with this
 * adapter.
 */
package us.renbenix.april.module.preview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import us.renbenix.april.appbase.glide.ImageSize;
import us.renbenix.april.appbase.util.RtlCompat;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.appbase.widget.ShadeLayout;
import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.preview.model.PreviewBitmapCache;
import us.renbenix.april.module.preview.model.PreviewResult;
import us.renbenix.april.module.preview.util.PreviewSizes;
import us.renbenix.common.log.Logger;

/**
 * DESC:大图预览的适配器
 */
public class PreviewLiveAdapter extends RecyclerView.Adapter<PreviewLiveAdapter.PreviewLiveViewHolder> {
    private PreviewLiveListener listener;
    private Context context;
    private PreviewBitmapCache bitmapRenderer;
    private PreviewResult previewSource;

    public PreviewLiveAdapter(Context context) {
        this.context = context;
        // Created once in the constructor and reused for every bind of this adapter.
        bitmapRenderer = new PreviewBitmapCache(context);
    }

    public void setPreviewSource(PreviewResult previewSource) {
        this.previewSource = previewSource;
    }

    // 0: 第一项，2: 最后一项，1: 其他
    @Override
    public int getItemViewType(int position) {
        // The first and last types exist because those items get a doubled start or end margin;
        // with one item, position 0 wins and it is type 0.
        if (position == 0) {
            return 0;
        } else if (position == getItemCount() - 1) {
            return 2;
        } else {
            return 1;
        }
    }

    public PreviewLiveViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // 生成并获取参观大图的view
        View view = LayoutInflater.from(context).inflate(R.layout.preview_live_item, null);
        return new PreviewLiveViewHolder(view);
    }

    /**
     * 计算指定位置条目的总宽度（含左右间隔）
     */
    public int computeItemWidth(int position) {
        // position must lie in 0..count-1, because getPreviewData returns null outside that range.
        JigsawData previewData = getPreviewData(position);
        int[] imageSize = PreviewSizes.getTemplateSize(previewData.getWidth(), previewData.getHeight());
        int count = getItemCount();

        // 计算出间隔
        int space = (ScreenUtil.getInstance().getScreenWidth() - imageSize[0] * count) / (count + 1) / 2;
        // The free width is split among count+1 gaps and halved, because each gap is one item's
        // end margin plus the next item's start margin; integer division truncates. Example:
        // screen 1080, image width 300, count 2 gives (1080-600)/3/2 = 80, raised to the layout's
        // template space if that is larger. When the images overflow the screen the result is
        // negative and the template space takes over.
        space = Math.max(space, PreviewSizes.getTemplateSpace(previewSource.getLayoutType()));
        int start = space;
        int end = space;

        // The first item's start and the last item's end are doubled so the outer gaps equal the
        // inner ones; with space 80 and width 300, item 0 measures 160+80+300 = 540.
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            start = space * 2;
        } else if (viewType == 2) {
            end = space * 2;
        }
        return start + end + imageSize[0];
    }

    public void bindItemHolder(final PreviewLiveViewHolder holder, final int position) {
        final JigsawData previewData = getPreviewData(position);
        // With no data the item keeps whatever bitmap and sizes earlier binds gave it, but its
        // listeners are still replaced below.
        if (previewData == null) {
            Logger.log("PreviewLiveAdapter previewData is null !!!");
        } else {

            // previewData不为空的话，取出长和宽并计算出对应的大小
            int[] imageSize = PreviewSizes.getTemplateSize(previewData.getWidth(), previewData.getHeight());

            // 取出对应的bitmap并在ImageView中显示
            Bitmap bitmap = bitmapRenderer.getPhotoBitmap(new ImageSize(imageSize[0], imageSize[1]), previewData);
            holder.imageView.setImageBitmap(bitmap);

            // 设置布局参数，也就是调整大小
            updateLayoutParams(holder, position, imageSize);
        }

        // 对图片设置点击和长按事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Logger.log("PreviewLiveAdapter :onClick:");
                notifyItemClick(view, holder.imageView, position);
            }
        });

        // Both listeners capture the position passed to this bind. Returning true consumes the
        // long press, so no click follows it.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                notifyItemLongClick(v, position);
                return true;
            }
        });
    }

    /**
     * 获取指定位置的previewData
     */
    public JigsawData getPreviewData(int position) {
        // Returns null when no source is set (count 0) or position is out of range, which
        // bindItemHolder checks for.
        int count = getItemCount();
        if (position >= 0 && position < count) {
            return previewSource.getJigsaw(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return previewSource == null ? 0 : previewSource.getCount();
    }

    @Override
    public PreviewLiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PreviewLiveViewHolder holder, int position) {
        bindItemHolder(holder, position);
    }

    public void setListener(PreviewLiveListener listener) {
        this.listener = listener;
    }

    /**
     * 布局参数的设置就是调整layout的大小
     */
    private void updateLayoutParams(PreviewLiveViewHolder holder, int position, int[] imageSize) {
        int count = getItemCount();
        // Same spacing arithmetic as computeItemWidth; the two must stay in step or the reported
        // width would differ from the laid-out one.
        int space = (ScreenUtil.getInstance().getScreenWidth() - imageSize[0] * count) / (count + 1) / 2;
        space = Math.max(space, PreviewSizes.getTemplateSpace(previewSource.getLayoutType()));
        int start = space;
        int end = space;
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            start = space * 2;
        } else if (viewType == 2) {
            end = space * 2;
        }

        // 先获取itemView的布局参数并值不存在要重新new，然后参数的设置
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // A view inflated without a parent may have no layout params yet; the fallback wraps the
        // width and fills the row's height.
        if (params == null) {
            params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // 先获取布局参数中的StartMargin,然后在判断，如果如果不相同的话在进行更新这个值：更新Margin参数，代表左右间隔
        if (RtlCompat.getStartMargin(params) != start || RtlCompat.getEndMargin(params) != end) {
            RtlCompat.setStartMargin(params, start);
            RtlCompat.setEndMargin(params, end);
            holder.itemView.setLayoutParams(params);
        }

        // 更新ShadeLayout的布局参数：图片宽度。
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.shadeLayout.getLayoutParams();
        if (layoutParams != null) {
            // Centers the shade frame vertically in a band of getQuarterWidth. With a band of 400,
            // image height 300 and padding 20 top and bottom, the height is 340 and topMargin is
            // (400-340)/2 = 30; a taller frame gives a negative margin.
            int height = PreviewSizes.getQuarterWidth();

            // 使用图片+Padding来设置
            layoutParams.width = RtlCompat.getStartPadding(holder.shadeLayout)
                    + RtlCompat.getEndPadding(holder.shadeLayout) + imageSize[0];
            layoutParams.height = holder.shadeLayout.getPaddingTop()
                    + holder.shadeLayout.getPaddingBottom() + imageSize[1];
            layoutParams.topMargin = (height - layoutParams.height)/2;
            holder.shadeLayout.setLayoutParams(layoutParams);
        }

        // 能够调整图片大小
        ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
        if (null != lp) {
            // The image takes exactly the template size, so it fills the shade frame inside that
            // frame's padding.
            lp.width = imageSize[0];
            lp.height = imageSize[1];
            holder.imageView.setLayoutParams(lp);
        }
    }

    /*ViewHolder类*/
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 需要的组件ShadeLayout和ImageView
     */
    public class PreviewLiveViewHolder extends RecyclerView.ViewHolder {
        private ShadeLayout shadeLayout;
        private ImageView imageView;

        /**
         * 构造函数：联系Xml文件中的shadeLayout和比较大图片
         */
        public PreviewLiveViewHolder(View view) {
            super(view);
            shadeLayout = (ShadeLayout) ScreenUtil.findView(view, R.id.preview_live_shade);
            imageView = (ImageView) ScreenUtil.findView(view, R.id.preview_live_icon);
        }
    }

    public interface PreviewLiveListener {

        /**
         * 条目点击事件
         */
        void onItemClick(PreviewLiveAdapter adapter, View itemView, View itemIcon, int position);

        /**
         * 条目长按事件
         */
        void onItemLongClick(PreviewLiveAdapter adapter, View v, int position);
    }

    private void notifyItemLongClick(View v, int position) {
        if (listener != null) {
            listener.onItemLongClick(this, v, position);
        }
    }

    private void notifyItemClick(View view, View imageView, int position) {
        if (listener != null) {
            listener.onItemClick(this, view, imageView, position);
        }
    }
}
