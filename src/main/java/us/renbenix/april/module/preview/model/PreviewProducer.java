/*
 * Turns the cached photo URIs into a list of jigsaw layouts, keeps it in a lazily created
 * PreviewState, and returns PreviewResults built from the state's summary list. produceDefault
 * regenerates layouts for the static layout type, which all instances share. produceFromUris
 * refills the stored page list, and produceHistory flips the border mode and then regenerates. A
 * full store writes both the output list and the page list, while the URI refill writes only the
 * page list, so the output list keeps the last regenerated layouts.
 */
package us.renbenix.april.module.preview.model;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.appbase.util.CollectionTools;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.jigsaw.JigsawDataHelper;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.layout.data.LayoutDataMaker;
import us.renbenix.common.log.Logger;

public class PreviewProducer {

    private static LayoutDataMaker.LayoutType layoutType = LayoutDataMaker.LayoutType.defaultTemplate();
    private PreviewState previewState;


    public static void setLayoutType(LayoutDataMaker.LayoutType type) {
        layoutType = type;
    }

    public static LayoutDataMaker.LayoutType getLayoutType() {
        return layoutType;
    }

    /**
     * Returns a copy made by CollectionTools.cloneList, or null before anything has been produced.
     */
    public List<JigsawData> getJigsawList() {
        if (previewState != null) {
            return CollectionTools.cloneList(previewState.getPageList());
        }
        return null;
    }

    public PreviewResult getResult() {
        if (previewState != null) {
            return new PreviewResult(layoutType, previewState.getSummaryList());
        }
        return null;
    }






    // after toggle state
    public PreviewResult produceHistory() {
        // Without a state there is no border mode to flip, so it only regenerates.
        if (previewState == null) {
            Logger.e("FreeProducer :produceHistory: previewState is null");
            return produceDefault();
        }

        previewState.toggleBorder();
        return produceDefault();
    }




    public PreviewResult produceDefault() {
        List<Uri> uris = ImageCacheManager.getInstance().getUris();
        // With no photos an empty list is stored. storeAll creates the state, so the previewState
        // read below is set.
        if (CollectionTools.isEmpty(uris)) {

            List<JigsawData> dataList = new ArrayList<JigsawData>();  // empty
            storeAll(dataList);

            return new PreviewResult(layoutType, previewState.getSummaryList());
        }


        // Asks for layouts filled with all the URIs, then fits them. Only the recommended layout
        // type also gets the single mirror turn.
        List<JigsawData> dataList = LayoutDataMaker.getInstance().getFilledLayouts(uris, layoutType, uris.size());
        JigsawDataTools.fitJigsawDataList(dataList);
        if (layoutType == LayoutDataMaker.LayoutType.TEMPLATE_RECOMMENDED) {
            JigsawDataTools.applySingleMirrorTurn(dataList);
        }

        storeAll(dataList);

        return new PreviewResult(layoutType, previewState.getSummaryList());
    }


    public PreviewResult produceFromUris(List<Uri> uris) {

        if (previewState == null) {
            Logger.e("FreeProducer :produceHistory: previewState is null");
            return produceDefault();
        }

        if (previewState.getPageList() == null) {
            Logger.e("FreeProducer :produceHistory: previewState list is null");
            return produceDefault();
        }


        // The list handed to applyPhotosToTemplates is the state's own page list, not a copy.
        List<JigsawData> dataList = previewState.getPageList();
        JigsawDataHelper.applyPhotosToTemplates(dataList, uris, true, false);
        JigsawDataTools.fitJigsawDataList(dataList);

        storeHistory(dataList);

        return new PreviewResult(layoutType, previewState.getSummaryList());
    }


    private void storeAll(List<JigsawData> list) {
        updateStates(list);
        setPreviewList(list);
    }

    private void storeHistory(List<JigsawData> list) {
        setPreviewList(list);
    }




    public void setPreviewList(List<JigsawData> list) {
        if (previewState == null) {
            previewState = new PreviewState();
        }
        previewState.setPageList(list);
    }


    public void updateStates(List<JigsawData> rawList) {
        if (previewState == null) {
            previewState = new PreviewState();
        }
        // The output list is stored as a separate list copy, not the same List object as the page
        // list.
        List<JigsawData> outList = CollectionTools.cloneList(rawList);
        previewState.setOutputList(outList);
    }


    /**
     * Ignored until a state exists; PreviewState.setJigsawAt applies its own bounds rule.
     */
    public void replaceJigsaw(int templatePos, JigsawData jigsawData){
        if (previewState != null) {
            previewState.setJigsawAt(templatePos, jigsawData);
        }
    }
}
