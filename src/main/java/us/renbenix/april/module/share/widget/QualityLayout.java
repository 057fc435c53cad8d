/*
 * Lets the user pick a photo quality on a five-tick slider that starts at the stored quality. Each
 * index change rescales the source bitmap to that quality's preview size and shows it in an
 * ImageView supplied from outside. Tapping the toolbar navigation icon, or calling applyQuality,
 * saves the selected quality and passes it to the listener. setQualityBitmap and setPreviewView
 * must be called before the slider index changes, because onIndexChanged uses both without a null
 * check.
 */
package us.renbenix.april.module.share.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.PuzzlePreferences;
import us.renbenix.april.module.R;
import us.renbenix.april.module.share.Quality;

/**
 *
 * 照片质量
 */
public class QualityLayout extends FrameLayout implements View.OnClickListener, FontSliderBar.OnSliderBarChangeListener {

    public Toolbar toolbar;
    // 图片质量参数
    public FontSliderBar qualitySlider;
    private ImageView previewView;

    private QualityListener qualityListener;
    private Bitmap sourceBitmap;

    public QualityLayout(Context context) {
        this(context, null);
    }

    public QualityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.share_quality, this);

        initViews();
    }

    private void initViews() {
        toolbar = (Toolbar) ScreenUtil.findView(this, R.id.share_quality_toolbar);
        toolbar.setNavigationOnClickListener(this);

        // The stored Quality's value is used directly as the slider index, and Quality.get turns
        // an index back into a Quality.
        int photoQuality = PuzzlePreferences.getPhotoQuality(getContext()).getValue();

        qualitySlider = (FontSliderBar) findViewById(R.id.share_quality_bar);
        // Five ticks give slider indices 0 to 4. The chained setters only configure the slider,
        // and apply() at the end commits the settings.
        qualitySlider.setTickCount(5).setTickHeight((float) ScreenUtil.getInstance().getDimenPx(R.dimen.share_quality_tick_height))
                .setBarWeight((float) ScreenUtil.getInstance().getDimenPx(R.dimen.share_quality_bar_weight))
                .setBarColor(ScreenUtil.getInstance().getColor(R.color.share_quality_bar_color))
                .setTextColor(ScreenUtil.getInstance().getColor(R.color.share_quality_text_color))
                .setTextPadding(ScreenUtil.getInstance().getDimenPx(R.dimen.share_quality_text_padding))
                .setTextSize(ScreenUtil.getInstance().getDimenPx(R.dimen.share_quality_text_size))
                .setThumbRadius((float) ScreenUtil.getInstance().getDimenPx(R.dimen.share_quality_thumb_radius))
                .setThumbDrawable(ScreenUtil.getInstance().getDrawable(R.drawable.keyboard_seekbar_thumb))
                .setThumbPressedDrawable(ScreenUtil.getInstance().getDrawable(R.drawable.keyboard_seekbar_thumb))
                .setCurrentIndex(photoQuality).setAnimationEnabled(true).setOnSliderBarChangeListener(this).apply();

    }

    public void setQualityBitmap(Bitmap qualityBitmap) {
        sourceBitmap = qualityBitmap;
    }

    public void setPreviewView(ImageView preview) {
        this.previewView = preview;
    }

    public void setOnQualityListener(QualityListener qualityListener) {
        this.qualityListener = qualityListener;
    }

    @Override
    public void onIndexChanged(FontSliderBar qualitySlider, int currentIndex) {
        Quality quality = Quality.get(currentIndex);
        // The size array holds the width first and the height second, computed by the chosen
        // Quality from the source dimensions.
        int[] size = quality.getQualityPreviewSize(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        // With filtering off, scaling uses nearest-neighbour sampling. A new bitmap is created on
        // every index change.
        Bitmap bitmap = Bitmap.createScaledBitmap(sourceBitmap, size[0], size[1], false);
        previewView.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View view) {
        applyQuality();
    }

    /**
     * Reads the slider rather than the preview. It saves the preference before notifying, so the
     * listener sees the newly stored quality.
     */
    public void applyQuality() {
        int index = qualitySlider.getCurrentIndex();
        final Quality quality = Quality.get(index);
        PuzzlePreferences.setPhotoQuality(getContext(), quality);

        if (qualityListener != null) {
            qualityListener.onQualityChanged(quality);
        }
    }

    public interface QualityListener {
        void onQualityChanged(Quality quality);
    }
}
