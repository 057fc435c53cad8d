/*
 * Plain holder for one node's id, key and type strings.
 */
package us.renbenix.resource.store.jsonbean;

public class Node {
    public String guid;
    public String key;
    public String t;
    public String subt;
}
