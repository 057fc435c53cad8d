/*
 * Declares what an image item in the jigsaw must offer on top of its interactive behaviour. It
 * holds a bitmap and the uri it came from, a current transform matrix and the image bounds. It
 * also takes a listener that is told about clicks asking to move the item up or down a level.
 */
package us.renbenix.april.module.jigsaw.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;

import us.renbenix.april.module.jigsaw.data.JigsawData;

public interface JigsawImageItemView<T extends JigsawData.JigsawItemData> extends JigsawInteractiveView<T> {

    public void setBitmap(Bitmap bitmap);

    public Bitmap getBitmap();

    public Uri getUri();

    public void setCurrentMatrix(Matrix matrix);

    public Matrix getCurrentMatrix();

    public RectF getImageRectF();

    public void setImageBitmap(Bitmap bitmap);

    public void setOnClickLevelListener(OnClickLevelListener onClickLevelListener);

    public interface OnClickLevelListener {

        public boolean onClickLevelUp(JigsawImageItemView oldLevelImageView);

        public boolean onClickLevelDown(JigsawImageItemView topImageView);

    }

}
