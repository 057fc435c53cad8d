/*
 * Keeps one shared copy of the splice recommendation list and the water list, both filled lazily
 * by load. load reads the recommendations from a JSON asset with Gson. It builds the water tree
 * from the spliceWater.db database through xUtils, querying child font, data and item rows by
 * parentId. The getters only return what load has stored, so they can return null until load has
 * finished. The static path helpers build asset URLs under the spliceWater folder and need no
 * loaded state.
 */
package us.renbenix.april.module.splicing;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

import us.renbenix.april.appbase.util.FileUrls;
import us.renbenix.april.module.splicing.data.SpliceRecommend;
import us.renbenix.april.module.splicing.data.Water;
import us.renbenix.common.io.StreamUtils;

public class SpliceDataCache {
    private List<Water> waterList;
    private SpliceRecommend[] spliceRecommends;

    /**
     * Created when the class is initialised, so getInstance needs no locking and every caller
     * shares the same two cached fields.
     */
    private static SpliceDataCache instance = new SpliceDataCache();

    private SpliceDataCache() {
    }

    public static SpliceDataCache getInstance() {
        return instance;
    }

    /**
     * Fills whichever of the two caches is still null and leaves a field that is already set
     * alone, so a second call only retries what never got a value. The work runs in a Runnable
     * handed to the xUtils task controller.
     */
    public void load(final Context context) {
        x.task().run(new Runnable() {
            @Override
            public void run() {
                if (spliceRecommends == null) {
                    Gson gson = new Gson();
                    try {
                        // Reads the whole spliceRecommend/index.json asset; an IOException is only
                        // printed, leaving spliceRecommends null for a later load to retry.
                        byte[] bytes = StreamUtils.readBytes(context.getAssets().open("spliceRecommend" + File.separator + "index.json"));
                        // Decodes the bytes with the platform default charset.
                        String json = new String(bytes);
                        // Gson maps each array element onto SpliceRecommend by field name, so the
                        // JSON keys must match those field names exactly.
                        spliceRecommends = gson.fromJson(json, SpliceRecommend[].class);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

                if (waterList == null) {
                    DbManager.DaoConfig daoConfig = new DbManager.DaoConfig().setDbName("spliceWater.db");
                    DbManager db = x.getDb(daoConfig);

                    try {
                        // If this query throws, waterList stays null and a later load tries again.
                        // If one of the child queries below throws instead, waterList keeps the
                        // rows already read, and the null check above stops later loads from
                        // reading it again.
                        waterList = db.selector(Water.class).findAll();
                        if (waterList != null && waterList.size() > 0) {
                            for (int i = 0; i < waterList.size(); i++) {
                                Water w = waterList.get(i);
                                // A font or data row belongs to a water row when its parentId
                                // equals that row's id; for a water row with id 3, this selects
                                // every font row whose parentId is 3. Each result list is copied
                                // into an array because the setters take arrays.
                                WhereBuilder c_font = WhereBuilder.b("parentId", "=", w.getId());
                                List<Water.Font> fontResult = db.selector(Water.Font.class).where(c_font).findAll();
                                Water.Font[] fonts = new Water.Font[fontResult.size()];
                                fontResult.toArray(fonts);
                                w.setFonts(fonts);

                                WhereBuilder c_data = WhereBuilder.b("parentId", "=", w.getId());
                                List<Water.Data> dataResult = db.selector(Water.Data.class).where(c_data).findAll();
                                Water.Data[] data = new Water.Data[dataResult.size()];
                                dataResult.toArray(data);
                                w.setData(data);

                                // Items sit one level lower, under each data row, so the same
                                // parentId lookup repeats with the data row's id. The objects in
                                // dataResult are the same ones just copied into the array, so
                                // setting items here also changes what w holds.
                                for (Water.Data d : dataResult) {
                                    WhereBuilder c_item = WhereBuilder.b("parentId", "=", d.getId());
                                    List<Water.Item> itemResult = db.selector(Water.Item.class).where(c_item).findAll();
                                    Water.Item[] items = new Water.Item[itemResult.size()];
                                    itemResult.toArray(items);
                                    d.setItems(items);
                                }
                            }
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public SpliceRecommend[] getSpliceRecommends() {
        return spliceRecommends;
    }

    public List<Water> getWaterList() {
        return waterList;
    }

    /**
     * For water "a" this gives the spliceWater asset URL followed by the separator, a, the
     * separator and a.jpg.
     */
    public static String getWaterImagePath(String water) {
        return FileUrls.toAssetUrl("spliceWater") + File.separator + water + File.separator + water + ".jpg";
    }

    /**
     * Uses the same folder layout as getWaterImagePath, but takes any file name instead of
     * building the name from the water name.
     */
    public static String getWaterFilePath(String water, String file) {
        return FileUrls.toAssetUrl("spliceWater") + File.separator + water + File.separator + file;
    }
}
