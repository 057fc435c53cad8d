/*
 * Interface with one method that supplies a JigsawTouchTableView to whoever asks for it.
 */
package us.renbenix.april.module.jigsaw.tableview;

public interface TouchTableProvider {
    JigsawTouchTableView getTouchTableView();
}
