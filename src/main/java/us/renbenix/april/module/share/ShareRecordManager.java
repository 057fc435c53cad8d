/*
 * Keeps one record of a shared jigsaw, its path plus the JigsawData it came from, and checks
 * whether a table view still produces that same data. isRecordMatch rebuilds full data from the
 * view and compares it with the stored record, so setRecord must run first or the check returns
 * false.
 */
package us.renbenix.april.module.share;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.Map;

import us.renbenix.april.module.util.LayoutParamsFactory;
import us.renbenix.april.module.common.cache.ImageCacheManager;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;

public class ShareRecordManager {
    /**
     * Created once at class load, so every caller reads and replaces the same record.
     */
    private static ShareRecordManager instance = new ShareRecordManager();
    private ShareRecord record;

    public static ShareRecordManager getInstance() {
        return instance;
    }

    public boolean isRecordMatch(JigsawPhotoTableView tableView) {
        if (record == null) {
            return false;
        }

        int[] layoutSize = LayoutParamsFactory.getLayoutSize(tableView.getJigsawData());
        Map<Uri, Bitmap> bitmap = ImageCacheManager.getInstance().getLargeMap();
        // The first two layout size entries are passed on, and the same large bitmap cache map
        // fills both bitmap arguments.
        JigsawData data = JigsawDataTools.buildJigsawDataFull(tableView, layoutSize[0], layoutSize[1], bitmap, bitmap, true);
        // Whether the view matches depends entirely on JigsawData.equals.
        return data.equals(record.data);
    }

    public void setRecord(ShareRecord record) {
        this.record = record;
    }

    public ShareRecord getRecord() {
        return record;
    }

    /**
     * Pairs a share path with the data snapshot that later views are compared against.
     */
    public static class ShareRecord {
        public String path;
        public JigsawData data;

        public ShareRecord(String path, JigsawData data) {
            this.path = path;
            this.data = data;
        }
    }
}
