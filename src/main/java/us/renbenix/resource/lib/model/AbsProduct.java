/*
 * Common fields of tree entries, with a shallow field-by-field clone inherited from Object.clone.
 */
package us.renbenix.resource.lib.model;

public abstract class AbsProduct implements Cloneable {

    public String pid;//数据id
    public String type;//数据类型
    public int installState;//安装状态
    public int orderIndex;//排序

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
