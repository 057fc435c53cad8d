/*
 * Turns a watermark's position and scale into filter parameters on the resource item stored under
 * the key "WaterMark". Callers set the position and scale first. buildResItem then looks that item
 * up, switches it to high-precision draw commands when the engine asks for them, and attaches the
 * placement and blend parameters.
 */
package us.renbenix.edit.sdk.core.effect;

import android.graphics.PointF;

import us.renbenix.resource.filter.PGFilterAPI;
import us.renbenix.resource.filter.model.PGFilterParam;
import us.renbenix.resource.filter.model.PGFilterResItem;

/**
 * 自拍水印特效类
 */
public class PGSelfieWatermarkEffect extends PGFilterEffect {
    /**
     * 特效位置作用Point
     */
    private PointF mPosition;
    private float mScale;
    private String waterMarkJson;
    private int mMaxLength;
    private int width, height;
    private PGFilterResItem mResItem;

    public PGSelfieWatermarkEffect() {
        mEffectKey = "WaterMark";
    }

    public PointF getPosition() {
        return mPosition;
    }

    public void setPosition(PointF position) {
        mPosition = position;
    }

    public float getScale() {
        return mScale;
    }

    public void setScale(float mScale) {
        this.mScale = mScale;
    }

    public int getMaxLength() {
        return mMaxLength;
    }

    public void setMaxLength(int mMaxLength) {
        this.mMaxLength = mMaxLength;
    }

    @Override
    public PGFilterResItem getResItem() {
        return mResItem;
    }

    @Override
    public void setResItem(PGFilterResItem item) {
        try {
            // Stores the clone rather than the caller's item; if cloning throws, the stack trace
            // is printed and the previous item stays in place.
            this.mResItem = (PGFilterResItem) item.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 构建ResItem用于渲染.
     *
     * @return PGFilterResItem.
     */
    @Override
    public PGFilterResItem buildResItem() {
        // Overwrites any item given earlier through setResItem, so the parameters below are set on
        // the looked-up item.
        mResItem = PGFilterAPI.getInstance().getResItemByKey(mEffectKey);

        String drawCmd = "DrawObject";
        //判断是否是高精度滤镜引擎
        if (getPrecision() == 2) {
            // Precision 2 selects the high-precision engine. The existing params are cleared so
            // that only the two parameters added below remain, and the first make and preview
            // commands are renamed to match.
            mResItem.params.clear();
            drawCmd = "DrawObjectHighPrecision";
            //重新设置高精度cmd
            mResItem.makeCmd.get(0).cmd = "DrawObjectHighPrecision";
            mResItem.preCmd.get(0).cmd = "DrawObjectHighPrecision";
        }
        //位移设置
        PGFilterParam model = new PGFilterParam();
        model.key = "objectPosition";
        model.gpu_cmd = drawCmd;
        // Encoded as "x,y,scale"; position (0.5, 0.25) with scale 2.0 gives "0.5,0.25,2.0".
        // mPosition must be set before this call.
        model.value = String.valueOf(mPosition.x)
                + "," + String.valueOf(mPosition.y)
                + "," + String.valueOf(mScale);
        mResItem.params.put(model.key, model);

        //混合参数
        model = new PGFilterParam();
        model.key = "objectBlendParam";
        model.gpu_cmd = drawCmd;
        model.value = "1,1";
        mResItem.params.put(model.key, model);

        return mResItem;
    }
}
