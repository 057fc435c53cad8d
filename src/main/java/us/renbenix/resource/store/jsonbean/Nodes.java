/*
 * Recursive tree element: each entry holds one node, its tags and child entries.
 */
package us.renbenix.resource.store.jsonbean;

import java.util.List;

public class Nodes {
    public String pid;
    public int cnt;
    public List<Tag> tags;
    public int nodes_v;
    public Node node;
    public List<Nodes> nodes;
}
