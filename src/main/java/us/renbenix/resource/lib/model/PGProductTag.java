/*
 * Tag record; node tags carry their node's pid, while package-level tags leave it null.
 */
package us.renbenix.resource.lib.model;

/**
 * <pre>
 *     tag 内容
 * </pre>
 */
public class PGProductTag {

    public int tag_id;
    public long uuid = 0;
    public String pid;
    public String key;
    public String md5;
    public String json;
}
