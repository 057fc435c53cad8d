/*
 * Plain mutable holder for preview state: an index, a rectangle, a view, a bitmap, a layout type,
 * the current jigsaw data with its list, and an adapter. Each field stays at its default, zero or
 * null, until its setter runs. Getters hand back exactly what was stored.
 */
package us.renbenix.april.module.preview;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import java.util.List;

import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.layout.data.LayoutDataMaker;
import us.renbenix.april.module.preview.adapter.PreviewLiveAdapter;

public class PreviewState2 {

    private int index;

    private Rect rect;

    private View view;

    private Bitmap bitmap;

    private LayoutDataMaker.LayoutType layoutType;

    private JigsawData jigsawData;

    /**
     * The setter keeps the caller's list object itself, so later changes to that list show through
     * getJigsawDataList.
     */
    private List<JigsawData> jigsawDataList;

    /**
     * Has a setter but no getter, so this class never gives the adapter back to callers.
     */
    private PreviewLiveAdapter adapter;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public LayoutDataMaker.LayoutType getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(LayoutDataMaker.LayoutType layoutType) {
        this.layoutType = layoutType;
    }

    public JigsawData getJigsawData() {
        return jigsawData;
    }

    public void setJigsawData(JigsawData jigsawData) {
        this.jigsawData = jigsawData;
    }

    public List<JigsawData> getJigsawDataList() {
        return jigsawDataList;
    }

    public void setJigsawDataList(List<JigsawData> jigsawDataList) {
        this.jigsawDataList = jigsawDataList;
    }

    public void setAdapter(PreviewLiveAdapter adapter) {
        this.adapter = adapter;
    }
}
