/*
 * One group of items for the grouped list. getChildItems returns getItems() unless an
 * implementation overrides it.
 */
package us.renbenix.april.module.view.group.model;

import java.util.List;

/**
 * 一组条目（分组列表的一组）
 */
public interface ItemGroup<T> {

    List<T> getItems();

    boolean isSelected();

    default List<T> getChildItems() {
        return getItems();
    }
}
