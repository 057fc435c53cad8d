/*
 * Contract for drawing a list of splicing data items as views.
 */
package us.renbenix.april.module.splicing.ui;

import java.util.List;

import us.renbenix.april.module.splicing.data.SplicingData;

public interface SplicingRenderer {

    void render(List<SplicingData> splicingDatas);

}
