/*
 * Interface for jigsaw item views that take a MatrixController as their operator.
 */
package us.renbenix.april.module.jigsaw.gesture;

import us.renbenix.april.module.jigsaw.view.JigsawItemView;

public interface OperatorAware extends JigsawItemView {
    void setOperator(MatrixController operator);
}
