/*
 * Converts an already deserialized package tree (Data holding nested Nodes and Tag objects) into
 * the lib model. The result is one PGProductData summary, a flat list of PGProductTag records, and
 * a tree of PGProductCategory objects holding PGProductItem leaves. Category parsing and tag
 * collection both recurse through Nodes.nodes. A node with a node value becomes an item, and a
 * node with a nodes list becomes a child category. The methods keep no state between calls, so
 * they can be called in any order on the same Data.
 */
package us.renbenix.resource.lib.json;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.lib.model.PGProductData;
import us.renbenix.resource.lib.model.PGProductItem;
import us.renbenix.resource.lib.model.PGProductTag;
import us.renbenix.resource.store.jsonbean.Data;
import us.renbenix.resource.store.jsonbean.Nodes;
import us.renbenix.resource.store.jsonbean.Tag;

/**
 * 树状数据的 json解析类
 */
public class PGTreeJsonParser {

    /**
     * Copies package-level fields only; nodes and tags are handled by the other methods.
     */
    public PGProductData parseProductData(Data productData) {
        PGProductData pgProductData = new PGProductData();
        pgProductData.uuid = productData.getUUID();
        pgProductData.type = productData.t;
        pgProductData.versionCode = productData.v;
        pgProductData.language = productData.lang;
        pgProductData.count = productData.cnt;
        return pgProductData;
    }

    public List<PGProductTag> parseProductTag(Data productData) {
        // Package-level tags come first with pid left null, followed by node tags in depth-first
        // order, each carrying its node's pid.
        List<PGProductTag> productTagList = new ArrayList<>();
        if (productData.tags != null) {
            for (Tag tag : productData.tags) {
                PGProductTag tmpPGProductTag = new PGProductTag();
                tmpPGProductTag.uuid = productData.getUUID();
                tmpPGProductTag.key = tag.key;
                tmpPGProductTag.md5 = tag.md5;
                // The tag's json value is stored as its string form.
                tmpPGProductTag.json = tag.json.toString();
                productTagList.add(tmpPGProductTag);
            }
        }
        addProductTag(productTagList, productData.nodes, productData.getUUID());
        return productTagList;
    }

    public List<PGProductCategory> parseProductCategory(Data productData, String localLang) {
        List<PGProductCategory> productCategoryList = new ArrayList<>();
        List<Nodes> nodesList = productData.nodes;
        for (Nodes nodes : nodesList) {
            // Top-level categories get a null parentPid.
            PGProductCategory productCategory = parseProductCategory(productData, nodes, localLang, null);
            productCategoryList.add(productCategory);
        }
        return productCategoryList;
    }

    public PGProductCategory parseProductCategory(Data productData, Nodes nodes, String localLang, String parentPid) {
        PGProductCategory productCategory = new PGProductCategory();
        productCategory.parentPid = parentPid;

        // ProductData info
        productCategory.pckVersion = productData.v;
        productCategory.pckLocalLang = localLang;
        productCategory.pckLanguage = productData.lang;
        productCategory.type = productData.t;

        // Item info
        productCategory.pid = nodes.pid;
        productCategory.changeVersion = nodes.nodes_v;
        productCategory.pckItemCount = nodes.cnt;

        // A child can yield both an item and a child category when node and nodes are both set; a
        // child with neither adds nothing.
        for (Nodes childNodes : nodes.nodes) {
            if (childNodes.node != null) {
                PGProductItem productItem = parseProductItem(childNodes);
                productCategory.productItemList.add(productItem);
            }
            if (childNodes.nodes != null) {
                // Children record this node's pid as their parentPid, and each level repeats the
                // package version, languages and type.
                PGProductCategory productCategoryChild = parseProductCategory(productData,
                        childNodes, localLang, nodes.pid);
                productCategory.productCategoryList.add(productCategoryChild);
            }
        }
        return productCategory;
    }

    public PGProductItem parseProductItem(Nodes nodes) {
        PGProductItem productItem = new PGProductItem();
        productItem.itemKey = nodes.node.key;
        productItem.type = nodes.node.subt;
        productItem.itemGuid = nodes.node.guid;
        productItem.resType = nodes.node.t;
        // The item's pid is the child node's own pid, not the pid of the category that holds it.
        productItem.pid = nodes.pid;
        return productItem;
    }

    /**
     * 遍历tag 找到 tag放到productTagList中去
     */
    private void addProductTag(List<PGProductTag> productTagList, List<Nodes> nodes, long uuid) {
        if (productTagList == null) {
            return;
        }
        if (nodes == null) {
            return;
        }
        // A node's tags are added before those of its descendants: node A with child B yields A's
        // tags, then B's.
        for (Nodes eachNode : nodes) {
            List<Tag> tagList = eachNode.tags;
            for (Tag eachTag : tagList) {
                PGProductTag tmpPGProductTag = new PGProductTag();
                tmpPGProductTag.pid = eachNode.pid;
                tmpPGProductTag.uuid = uuid;
                tmpPGProductTag.key = eachTag.key;
                tmpPGProductTag.md5 = eachTag.md5;
                tmpPGProductTag.json = eachTag.json.toString();
                productTagList.add(tmpPGProductTag);
            }
            if (eachNode.nodes != null) {
                addProductTag(productTagList, eachNode.nodes, uuid);
            }
        }
    }

}
