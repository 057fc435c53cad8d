/*
 * Turns entries of an "items" JSON array into PGResItem objects, letting PGJsonParserFactory
 * choose a parser by each entry's "subt" value and then filling the fields every item shares. The
 * static perfectResItem overloads run afterwards to set each item's pid, either to one fixed index
 * id or to the pid found by matching the item's guid against a parsed category tree. findPckPid
 * carries out that tree search.
 */
package us.renbenix.resource.lib.json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.lib.model.PGProductItem;
import us.renbenix.resource.lib.model.PGResItem;

/**
 * 解析 "items" 数组，按每项的 subt 选择对应的解析类
 */
@SuppressWarnings("unchecked")
public class PGIndexItemParser implements IJsonParser<List<PGResItem>> {

    @Override
    public List<PGResItem> parse(String dataJson) throws JSONException {
        JSONObject jsonObject = new JSONObject(dataJson);
        JSONArray jsonArray = jsonObject.optJSONArray("items");
        List<PGResItem> resItemList = new ArrayList<PGResItem>();
        if ((jsonArray == null) || jsonArray.length() <= 0) {
            return resItemList;
        }
        int count = jsonArray.length();
        // One factory serves every entry of this call.
        PGJsonParserFactory jsonParserFactory = new PGJsonParserFactory();

        for (int i = 0; i < count; i++) {
            JSONObject oneItemObject = jsonArray.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so the result can be shorter than the
            // array.
            if (oneItemObject == null) {
                continue;
            }
            String subt = oneItemObject.optString("subt");
            IJsonParser jsonParser = jsonParserFactory.createJsonParser(subt);
            // The entry is handed over as text and re-parsed by the chosen parser; its result must
            // be a PGResItem or the cast throws ClassCastException.
            PGResItem resItem = (PGResItem) jsonParser.parse(oneItemObject.toString());
            // These shared fields are set after the subtype parser runs, so they replace whatever
            // that parser put there.
            resItem.type = oneItemObject.optString("t");
            resItem.subType = oneItemObject.optString("subt");
            resItem.key = oneItemObject.optString("key");
            resItem.guid = oneItemObject.optString("guid");
            resItemList.add(resItem);
        }
        return resItemList;
    }

    /**
     * Same steps as one pass of the loop in parse, for a JSON string holding a single item object.
     */
    public PGResItem parseResItem(String resItemJson) throws JSONException {
        JSONObject oneItemObject = new JSONObject(resItemJson);
        String subt = oneItemObject.optString("subt");
        IJsonParser jsonParser = new PGJsonParserFactory().createJsonParser(subt);
        PGResItem resItem = (PGResItem) jsonParser.parse(oneItemObject.toString());
        resItem.type = oneItemObject.optString("t");
        resItem.subType = oneItemObject.optString("subt");
        resItem.key = oneItemObject.optString("key");
        resItem.guid = oneItemObject.optString("guid");
        return resItem;
    }

    /**
     * 索引子项的补全
     */
    public static void perfectResItem(List<PGResItem> resItemList, String indexId) {
        if (resItemList == null) {
            return;
        }
        for (PGResItem eachItem : resItemList) {
            // Every item gets the same pid, overwriting any earlier value.
            eachItem.pid = indexId;
        }
    }

    /**
     * 索引子项的补全
     * 需要匹配子项，找到对应的索引pid
     */
    public static void perfectResItem(List<PGResItem> resItemMap, List<PGProductCategory> regularAppList) {
        // If either list is null, every item stays unchanged.
        if (resItemMap == null || regularAppList == null) {
            return;
        }
        for (PGResItem eachItem : resItemMap) {
            // An item whose guid matches no product item in the tree gets pid null, replacing any
            // earlier value.
            eachItem.pid = findPckPid(regularAppList, eachItem.guid);
        }
    }

    /**
     * Depth-first search: a category's own items are checked before its child categories, and the
     * first item whose itemGuid equals guid supplies the pid; null means no match anywhere in the
     * tree.
     */
    private static String findPckPid(List<PGProductCategory> regularAppList, String guid) {
        for (PGProductCategory eachCategory : regularAppList) {
            if (eachCategory.productItemList != null) {
                List<PGProductItem> productItemList = eachCategory.productItemList;
                for (PGProductItem eachItem : productItemList) {
                    if (guid.equals(eachItem.itemGuid)) {
                        return eachItem.pid;
                    }
                }
            }

            if (eachCategory.productCategoryList != null) {
                String pckPid = findPckPid(eachCategory.productCategoryList, guid);
                if (pckPid != null) {
                    return pckPid;
                }
            }
        }

        return null;
    }
}
