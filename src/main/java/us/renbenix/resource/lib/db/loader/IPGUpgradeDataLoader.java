/*
 * Loader contract that adds init, which takes categories and a language, and loadAllTranInfo,
 * which returns nested string-keyed string maps.
 */
package us.renbenix.resource.lib.db.loader;

import java.util.HashMap;
import java.util.List;

import us.renbenix.resource.lib.model.PGProductCategory;

public interface IPGUpgradeDataLoader<T> extends IPGDataLoader {
    void init(List<PGProductCategory> loadAllData, String lang);

    HashMap<String, HashMap<String, String>> loadAllTranInfo();
}
