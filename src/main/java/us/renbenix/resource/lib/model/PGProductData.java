/*
 * Package-level summary built by PGTreeJsonParser.parseProductData, which fills uuid, type,
 * versionCode, language and count but not keyId or dataInfoComeFrom0Table.
 */
package us.renbenix.resource.lib.model;

public class PGProductData {

    /**
     * 主键id
     */
    public int keyId;

    /**
     * PGProductData的uuid
     */
    public long uuid = 0;

    /**
     * 数据类型
     */
    public String type;

    /**
     * 版本号
     */
    public String versionCode;

    /**
     * PGProductData的language
     */
    public String language;

    /**
     * PGProductData的count
     */
    public int count;

    /**
     * 数据是否来自0表
     */
    public boolean dataInfoComeFrom0Table;
}
