/*
 * Pairs a layout type with the jigsaw list to show, and looks up which item the preview should
 * move to. Both lookups return -1 unless the type is TEMPLATE_RECOMMENDED.
 */
package us.renbenix.april.module.preview.model;

import android.text.TextUtils;

import java.util.List;

import us.renbenix.april.appbase.util.CollectionTools;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.layout.data.LayoutDataMaker;

public class PreviewResult {

    private LayoutDataMaker.LayoutType layoutType;
    private List<JigsawData> jigsawList;

    public PreviewResult(LayoutDataMaker.LayoutType layoutType, List<JigsawData> jigsawList) {
        this.layoutType = layoutType;
        this.jigsawList = jigsawList;
    }

    public boolean isEmpty() {
        return CollectionTools.isEmpty(jigsawList);
    }

    public LayoutDataMaker.LayoutType getLayoutType() {
        return layoutType;
    }

    public int getCount() {
        return CollectionTools.size(jigsawList);
    }

    public JigsawData getJigsaw(int index) {
        return jigsawList.get(index);
    }

    /**
     * Picks the first layout with at least as many items as there are cached URIs. For example, 3
     * URIs and item counts [1, 2, 4, 3] give index 2. An empty list or no fitting layout gives -1.
     */
    public int findRecommendedIndex() {
        if (layoutType == LayoutDataMaker.LayoutType.TEMPLATE_RECOMMENDED) {
            int count = CollectionTools.size(jigsawList);

            if (count > 0) {
                int size = CollectionTools.size(ImageCacheManager.getInstance().getUris());
                for (int i = 0; i < count; i++) {
                    if (CollectionTools.size(jigsawList.get(i).getJigsawItemDataList()) >= size) {
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * An empty name, or a recommended list with no layout of that name, falls back to
     * findRecommendedIndex. Other layout types give -1.
     */
    public int findIndexByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return findRecommendedIndex();
        }

        if (layoutType == LayoutDataMaker.LayoutType.TEMPLATE_RECOMMENDED) {
            int count = CollectionTools.size(jigsawList);
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    if (name.equals(jigsawList.get(i).getName())) {
                        return i;
                    }
                }
            }
            return findRecommendedIndex();
        }

        return -1;
    }
}
