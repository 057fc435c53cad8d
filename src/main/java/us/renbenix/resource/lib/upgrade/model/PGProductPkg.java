/*
 * Describes a product package by its ids and the resource items it contains, starting with an
 * empty list.
 */
package us.renbenix.resource.lib.upgrade.model;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.resource.lib.model.PGResItem;

public class PGProductPkg {
    public String pid;
    public String pkg_key;

    public List<PGResItem> res_list = new ArrayList<PGResItem>();
}
