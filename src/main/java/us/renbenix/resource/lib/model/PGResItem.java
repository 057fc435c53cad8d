/*
 * Resource item whose identity, for equals and hashCode, is its guid alone.
 */
package us.renbenix.resource.lib.model;

/**
 * <pre>
 *     具体的资源，相对于category.item的结构 内容更具体
 * </pre>
 */
public class PGResItem {

    /**
     * 资源文件id
     */
    public String guid;

    /**
     * 资源类型
     */
    public String type;

    /**
     * 资源子类型
     */
    public String subType;

    /**
     * 所属包的pid
     */
    public String pid;

    /**
     * 文件夹命名时用到
     */
    public String key;

    public PGResItem() {
    }

    /**
     * Joins four fields with underscores: key "k", type "t", subType "s" and guid "g" give
     * "k_t_s_g"; a null field appears as the text "null".
     */
    public String obtainFolderName() {
        return key + "_" + type + "_" + subType + "_" + guid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        PGResItem pgResItem2 = (PGResItem) o;

        // Two items whose guid is null are equal, and hashCode returns 0 for both, which keeps the
        // two methods consistent.
        return guid != null ? guid.equals(pgResItem2.guid) : pgResItem2.guid == null;
    }

    @Override
    public int hashCode() {
        return guid != null ? guid.hashCode() : 0;
    }

}
