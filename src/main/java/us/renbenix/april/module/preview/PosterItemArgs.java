/*
 * Mutable holder that carries one product item in a public field.
 */
package us.renbenix.april.module.preview;

import us.renbenix.resource.lib.model.PGProductItem;

public class PosterItemArgs {
    public PGProductItem item;
}
