/*
 * Builds the summary thumbnail row for a PreviewResult entirely in code. Each holder is a
 * RelativeLayout with one centered ImageView, and binding fills it with a bitmap from the
 * adapter's PreviewBitmapCache. Margins are fixed from the view type when a holder is created, so
 * the first and last items get a doubled outer gap. Taps on the image go to a
 * PreviewSummaryListener with the bound position.
 */
package us.renbenix.april.module.preview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import us.renbenix.april.appbase.glide.ImageSize;
import us.renbenix.april.appbase.util.RtlCompat;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.preview.model.PreviewBitmapCache;
import us.renbenix.april.module.preview.model.PreviewResult;
import us.renbenix.april.module.preview.util.PreviewSizes;
import us.renbenix.common.log.Logger;

public class PreviewSummaryAdapter extends RecyclerView.Adapter<PreviewSummaryAdapter.PreviewSummaryViewHolder> {
    private PreviewResult previewSource;
    private PreviewSummaryListener listener;
    private Context context;
    private PreviewBitmapCache bitmapRenderer;

    public PreviewSummaryAdapter(Context context) {
        this.context = context;
        bitmapRenderer = new PreviewBitmapCache(context);
    }

    public void setPreviewSource(PreviewResult previewSource) {
        this.previewSource = previewSource;
    }

    public PreviewResult getPreviewSource() {
        return previewSource;
    }

    // 0: 第一项，2: 最后一项，1: 其他
    @Override
    public int getItemViewType(int position) {
        // RecyclerView only reuses holders of the same type, so a first or last item always gets a
        // holder created with its doubled margin; a single item is type 0.
        if (position == 0) {
            return 0;
        } else if (position == getItemCount() - 1) {
            return 2;
        } else {
            return 1;
        }
    }

    public PreviewSummaryViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // 缩略图参数的设置；因为是缩略图，所以要设置缩略后的view的整体布局参数
        int space = PreviewSizes.getSummarySpace();
        int start = space;
        int end = space;
        if (viewType == 0) {
            start = space * 2;
        } else if (viewType == 2) {
            end = space * 2;
        }
        RelativeLayout frameLayout = new RelativeLayout(context);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                ScreenUtil.getInstance().getDimenPx(R.dimen.preview_summary_width), ViewGroup.LayoutParams.MATCH_PARENT);
        RtlCompat.setStartMargin(layoutParams, start);
        RtlCompat.setEndMargin(layoutParams, end);
        frameLayout.setLayoutParams(layoutParams);

        // 拼图大小的计算
        int[] size = PreviewSizes.getRectSize(1.0F, 1.0F);
        // 设置内部图片的大小
        ImageView imageView = new ImageView(context);

        // The image is capped at the rect size for a 1:1 ratio; adjustViewBounds lets the view
        // shrink to the bitmap's aspect ratio within that cap.
        imageView.setMaxWidth(size[0]);
        imageView.setMaxHeight(size[1]);
        imageView.setAdjustViewBounds(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 居中。addRule(int)里面的参数表示就是居中。
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        frameLayout.addView(imageView, params);
        return new PreviewSummaryViewHolder(frameLayout, imageView);
    }

    public void bindItemHolder(final PreviewSummaryViewHolder holder, final int position) {
        // 获取到JigsawData，没有的话为错误
        JigsawData previewData = getPreviewData(position);
        // With no data the image keeps its previous bitmap, but its click listener is still reset
        // below.
        if (previewData == null) {
            Logger.log("PreviewSummaryAdapter previewData is null !!!");
        } else {

            //缩略图大小
            int[] size = PreviewSizes.getTemplateSize(1.0F, 1.0F);
            // Every item requests the same 1:1 template size, unlike the large preview, which
            // sizes each item by its own width and height.
            Bitmap bitmap = bitmapRenderer.getSummaryBitmap(new ImageSize(size[0], size[1]), previewData);
            holder.imageView.setImageBitmap(bitmap);
        }

        // The listener sits on the image, not the whole cell, so taps on the empty area around the
        // image are not reported; position is the one captured at this bind.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.log("PreviewSummaryAdapter :onClick:");
                notifyItemClick(view, position);
            }
        });
    }

    public JigsawData getPreviewData(int position) {
        int count = getItemCount();
        // Null when no source is set or position falls outside 0..count-1.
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
    public PreviewSummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PreviewSummaryViewHolder holder, int position) {
        bindItemHolder(holder, position);
    }

    public void setListener(PreviewSummaryListener listener) {
        this.listener = listener;
    }
    ////////////////////////////////////////////////////////////////////////////////////////

    public class PreviewSummaryViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public PreviewSummaryViewHolder(View itemView, ImageView imageView) {
            super(itemView);
            // The image view is passed in because the item layout is built in code and has no ids
            // to look up.
            this.imageView = imageView;
        }
    }

    public interface PreviewSummaryListener {
        void onItemClick(View itemView, int position);
    }

    private void notifyItemClick(View view, int position) {
        if (listener != null) {
            listener.onItemClick(view, position);
        }
    }
}
