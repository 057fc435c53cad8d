/*
 * Holder for a single public int mode, which starts at 0.
 */
package us.renbenix.april.module.edit;

public class EditState {

    public int mode;

    public EditState() {
        // nothing
    }

}
