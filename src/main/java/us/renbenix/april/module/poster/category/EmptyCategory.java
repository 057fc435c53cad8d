/*
 * A poster category that always reports itself as unselected.
 */
package us.renbenix.april.module.poster.category;

public class EmptyCategory extends PosterCategory {
    @Override
    public boolean isSelected() {
        return false;
    }
}
