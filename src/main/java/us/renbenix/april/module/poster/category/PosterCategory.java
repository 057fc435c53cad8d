/*
 * Wraps one child category and its items as an ItemGroup that can be marked selected.
 * buildCategories turns each child of a parent category into one group whose items are a copy of
 * the child's items with a MoreItem appended. A null parent or a missing child list yields null,
 * not an empty list.
 */
package us.renbenix.april.module.poster.category;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.module.view.group.model.ItemGroup;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.lib.model.PGProductItem;

public class PosterCategory implements ItemGroup<PGProductItem> {
    PGProductCategory category;
    List<PGProductItem> items;
    boolean selected;

    public PGProductCategory getCategory() {
        return category;
    }

    @Override
    public List<PGProductItem> getItems() {
        return items;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * For example, children holding 3 and 4 items give two groups of 4 and 5 entries. Because the
     * items are copied into a new list, appending the MoreItem leaves each child's productItemList
     * unchanged.
     */
    public static List<PosterCategory> buildCategories(PGProductCategory category) {
        if(category == null || category.productCategoryList == null) return null;

        List<PosterCategory> results = new ArrayList<PosterCategory>();
        for (PGProductCategory child: category.productCategoryList) {
            List<PGProductItem> products = new ArrayList<PGProductItem>();
            products.addAll(child.productItemList);
            products.add(new MoreItem());

            PosterCategory one = new PosterCategory();
            one.category = child;
            one.items = products;
            results.add(one);
        }

        return results;
    }
}
