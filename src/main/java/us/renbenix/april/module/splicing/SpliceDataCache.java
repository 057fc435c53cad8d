package us.renbenix.april.module.splicing;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.xutils.db.sqlite.c;
import org.xutils.ex.DbException;

import us.renbenix.april.appbase.util.FileUrls;
import us.renbenix.april.module.splicing.data.SpliceRecommend;
import us.renbenix.april.module.splicing.data.Water;
import us.renbenix.common.io.StreamUtils;

public class SpliceDataCache {
    private List<Water> waterList;
    private SpliceRecommend[] spliceRecommends;

    private static SpliceDataCache instance = new SpliceDataCache();

    private SpliceDataCache() {
    }

    public static SpliceDataCache getInstance() {
        return instance;
    }

    public void load(final Context context) {
        org.xutils.b.c().a(new Runnable() {
            @Override
            public void run() {
                if (spliceRecommends == null) {
                    Gson gson = new Gson();
                    try {
                        byte[] bytes = StreamUtils.readBytes(context.getAssets().open("spliceRecommend" + File.separator + "index.json"));
                        String json = new String(bytes);
                        spliceRecommends = gson.fromJson(json, SpliceRecommend[].class);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

                if (waterList == null) {
                    org.xutils.a.a_2 daoConfig = new org.xutils.a.a_2().a("spliceWater.db");
                    org.xutils.a db = org.xutils.b.a(daoConfig);

                    try {
                        waterList = db.c(Water.class).f();
                        if (waterList != null && waterList.size() > 0) {
                            for (int i = 0; i < waterList.size(); i++) {
                                Water w = waterList.get(i);
                                c c_font = c.a("parentId", "=", w.getId());
                                List<Water.Font> fontResult = db.c(Water.Font.class).a(c_font).f();
                                Water.Font[] fonts = new Water.Font[fontResult.size()];
                                fontResult.toArray(fonts);
                                w.setFonts(fonts);

                                c c_data = c.a("parentId", "=", w.getId());
                                List<Water.Data> dataResult = db.c(Water.Data.class).a(c_data).f();
                                Water.Data[] data = new Water.Data[dataResult.size()];
                                dataResult.toArray(data);
                                w.setData(data);

                                for (Water.Data d : dataResult) {
                                    c c_item = c.a("parentId", "=", d.getId());
                                    List<Water.Item> itemResult = db.c(Water.Item.class).a(c_item).f();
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

    public static String getWaterImagePath(String water) {
        return FileUrls.toAssetUrl("spliceWater") + File.separator + water + File.separator + water + ".jpg";
    }

    public static String getWaterFilePath(String water, String file) {
        return FileUrls.toAssetUrl("spliceWater") + File.separator + water + File.separator + file;
    }
}
