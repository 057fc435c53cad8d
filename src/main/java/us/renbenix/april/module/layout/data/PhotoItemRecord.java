/*
 * Maps one row of the item table for xUtils. LayoutDataMaker reads Frame through parseRect and
 * reads WithShape for apectresizable layouts.
 */
package us.renbenix.april.module.layout.data;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "item")
public class PhotoItemRecord {
    @Column(name = "Frame")
    private String frame;

    public String getShapeName() {
        return shapeName;
    }

    @Column(name = "WithShape")
    private String shapeName;


    public String getFrame() {
        return frame;
    }


}
