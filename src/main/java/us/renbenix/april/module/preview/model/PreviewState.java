/*
 * Holds the page, output and summary jigsaw lists for the preview together with a two-value border
 * mode, and fills in missing inside and edge rates according to that mode. setPageList stores the
 * page list, bordered when the mode is BORD_ALL, and always derives the summary list from it using
 * the current mode. setJigsawAt later keeps those two lists aligned by index. Each rate is a fixed
 * fraction divided by a spacing computed from the layout's width and height.
 */
package us.renbenix.april.module.preview.model;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.appbase.util.CollectionTools;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.data.JigsawData;

public class PreviewState {

    /**
     * Starts at BORD_IN; toggleBorder flips between the two values.
     */
    private BordState borderState = BordState.BORD_IN;

    private List<JigsawData> pageList;
    private List<JigsawData> outputList;
    private List<JigsawData> summaryList;

    public enum BordState {
        BORD_IN, BORD_ALL;
    }

    public void toggleBorder() {
        if (borderState == BordState.BORD_ALL) {
            borderState = BordState.BORD_IN;
        } else {
            borderState = BordState.BORD_ALL;
        }
    }

    public void setOutputList(List<JigsawData> list) {
        // Only BORD_ALL changes the list; under BORD_IN the list is stored as passed.
        if (borderState == BordState.BORD_ALL) {
            list = applyBorder(list, BordState.BORD_ALL);
        }
        outputList = list;
    }


    public void setJigsawAt(int index, JigsawData data) {
        // Indexes at or past the page list size are ignored. The page entry takes the data as
        // given, while the summary entry takes a clone with an inside rate ensured. The two lists
        // have the same length because setPageList builds the summary from the page list.
        if (index < CollectionTools.size(pageList)) {
            pageList.set(index, data);

            JigsawData newData = data.clone();
            ensureInSideRate(newData);

            summaryList.set(index, newData);
        }
    }

    public static void ensureInSideRate(JigsawData data) {
        // Unlike applyBorder, this sets the 0.1 default whatever the layout's item count.
        if (!data.hasInSideRate()) {
            float inside = 0.1f;
            float rate = rateByHeight(inside, data);
            data.setInSideRate(rate);
        }
    }


    public void setPageList(List<JigsawData> list) {
        if (borderState == BordState.BORD_ALL) {
            list = applyBorder(list, BordState.BORD_ALL);
        }
        pageList = list;

        summaryList = applyBorder(list, borderState);
    }

    public List<JigsawData> getPageList() {
        return pageList;
    }

    public List<JigsawData> getSummaryList() {
        return summaryList;
    }




    public List<JigsawData> applyBorder(List<JigsawData> list, BordState borderState) {
        // Returns a list copy, or a new empty list for null or empty input, and fills only rates
        // that are missing. BORD_IN gives multi-item layouts an inside rate from 0.1. BORD_ALL
        // gives multi-item layouts an inside rate from 0.25 and every layout an edge rate from
        // 0.5.
        int size = CollectionTools.size(list);
        if (size <= 0) {
            return new ArrayList<JigsawData>();
        }

        List<JigsawData> tryList = CollectionTools.cloneList(list);
        for (int i = 0; i < size; i++) {
            JigsawData data = tryList.get(i);

            if (borderState == BordState.BORD_IN && PreviewState.this.itemCount(data) > 1) {
                // inside zoom
                if (!data.hasInSideRate()) {
                    float inside = 0.1f;
                    float rate = rateByHeight(inside, data);
                    data.setInSideRate(rate);
                }

            } else if (borderState == BordState.BORD_ALL) {
                if (!data.hasInSideRate() && PreviewState.this.itemCount(data) > 1) {
                    float inside = 0.25f;
                    float rate = rateByHeight(inside, data);
                    data.setInSideRate(rate);
                }

                if (!data.hasEdgeRate()) {
                    float edge = 0.5f;
                    float rate = rateByWidth(edge, data);
                    data.setEdgeRate(rate);
                }
            }
        }
        return tryList;
    }

    // edge rate for the given size, relative to the jigsaw's edge spacing
    public static float rateByWidth(float rate, JigsawData data) {
        return rate / edgeSpacing(data);
    }

    // inside rate for the given size, relative to the jigsaw's inner spacing
    public static float rateByHeight(float rate, JigsawData data) {
        return rate / insideSpacing(data);
    }

    private static float edgeSpacing(JigsawData data) {
        return JigsawItemViewMaker.computeLargeSpacing((int) (data.getWidth() * 1000.0f), (int) (data.getHeight() * 1000.0f)) / 50.0f;
    }

    private static float insideSpacing(JigsawData data) {
        // Width and height are scaled by 1000 and truncated, so 0.75 becomes 750, and the spacing
        // is divided by 50. A computed spacing of 100 gives 2.0, which turns a rate of 0.1 into
        // 0.05.
        return JigsawItemViewMaker.computeSmallSpacing((int) (data.getWidth() * 1000.0f), (int) (data.getHeight() * 1000.0f)) / 50.0f;
    }


    private static int itemCount(JigsawData data) {
        if (data == null) {
            return 0;
        }
        return CollectionTools.size(data.getJigsawItemDataList());
    }


    /**
     * Observer payload handled by PreviewPresenterImpl: when apply is true, data replaces the
     * jigsaw at position.
     */
    public static class StateChange {
        public JigsawData data;
        public int position;
        public boolean apply;
    }
}
