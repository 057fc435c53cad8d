/*
 * One category level of the package tree, holding its item leaves and its child categories. The
 * package version, languages and type are copied into every level.
 */
package us.renbenix.resource.lib.model;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     json解析出来后的树状结构类，主要包含productCategoryList跟productItemList
 *     productItemList:item的内容（具体的资源内容），productCategoryList:下一层树的内容（item包含在category的内）.嵌套结构。
 * </pre>
 */
public class PGProductCategory extends AbsProduct implements Cloneable {

    public String parentPid;
    public String pckVersion;
    public String pckLocalLang;
    public String pckLanguage;
    public int pckItemCount;
    public int changeVersion;

    public List<PGProductItem> productItemList;

    public List<PGProductCategory> productCategoryList;

    /**
     * Both lists start empty, so parsers can add to them without null checks.
     */
    public PGProductCategory() {
        productItemList = new ArrayList<>();
        productCategoryList = new ArrayList<>();
    }

    @Override
    public Object clone() {
        // Copies every field into a new object; the copy gets new lists holding the same item and
        // child references, so adding to the copy's lists leaves the original alone, while changes
        // to shared elements are seen by both.
        PGProductCategory productCategory = new PGProductCategory();
        productCategory.pid = pid;
        productCategory.type = type;
        productCategory.installState = installState;
        productCategory.orderIndex = orderIndex;
        productCategory.parentPid = parentPid;
        productCategory.pckVersion = pckVersion;
        productCategory.pckLocalLang = pckLocalLang;
        productCategory.pckLanguage = pckLanguage;
        productCategory.pckItemCount = pckItemCount;
        productCategory.changeVersion = changeVersion;
        if (productItemList != null) {
            productCategory.productItemList.addAll(productItemList);
        }
        if (productCategoryList != null) {
            productCategory.productCategoryList.addAll(productCategoryList);
        }
        return productCategory;
    }
}
