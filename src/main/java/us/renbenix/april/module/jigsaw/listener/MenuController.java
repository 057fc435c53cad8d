/*
 * Contract requiring implementers to supply three void, parameterless operations, including show
 * and hide.
 */
package us.renbenix.april.module.jigsaw.listener;

public interface MenuController {
    public void show();

    public void hide();

    public void isActive();
}
