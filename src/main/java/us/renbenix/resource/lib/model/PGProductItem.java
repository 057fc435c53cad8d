/*
 * Leaf entry filled from a tree node's key, subt, guid, t and pid.
 */
package us.renbenix.resource.lib.model;

/**
 * productCategory中，与具体item的相关数据
 */
public class PGProductItem extends AbsProduct {

    public String categoryPid;
    public String resType;
    public String itemGuid;
    public String itemKey;

}
