/*
 * View contract a poster screen implements to receive product categories for display.
 */
package us.renbenix.april.module.poster.view;

import java.util.List;

import us.renbenix.april.appbase.callback.Marker;
import us.renbenix.resource.lib.model.PGProductCategory;

public interface PosterCategoryView extends Marker{

    void showCategories(List<PGProductCategory> categories);

}
