/*
 * Marker item appended to each group and shown full width.
 */
package us.renbenix.april.module.poster.category;

import us.renbenix.resource.lib.model.PGProductItem;

public class MoreItem extends PGProductItem {
}
