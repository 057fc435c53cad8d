/*
 * Base for product tags, holding the tag key and md5 copied from the matching PGProductTag.
 */
package us.renbenix.resource.poster.tag;

/**
 * Tag Object
 */
public abstract class AbsTag implements Cloneable {
    public String key;
    public String md5;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
