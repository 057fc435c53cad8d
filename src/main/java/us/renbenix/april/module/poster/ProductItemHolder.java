/*
 * Mutable holder for a single PGProductItem in a public field.
 */
package us.renbenix.april.module.poster;

import us.renbenix.resource.lib.model.PGProductItem;

public class ProductItemHolder {

    public PGProductItem item;

}
