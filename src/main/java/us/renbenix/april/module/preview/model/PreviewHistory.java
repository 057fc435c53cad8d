/*
 * Remembers the last two URI lists and classifies a URI by which of them holds it. setCurrent must
 * run before computeFlags so that the two lists are consecutive states.
 */
package us.renbenix.april.module.preview.model;

import android.net.Uri;

import java.util.List;

import us.renbenix.april.appbase.util.CollectionTools;

public class PreviewHistory {

    private List<Uri> current;
    private List<Uri> previous;

    public void setCurrent(List<Uri> list) {
        previous = current;
        current = list;
    }

    public int computeFlags(Uri uri) {
        boolean backward = CollectionTools.contains(uri, previous);
        boolean forward = CollectionTools.contains(uri, current);

        // A URI only in the old list gives type 0x40000000 with its old index, and one only in the
        // new list gives 0x20000000 with its new index. A URI in both lists or in neither falls to
        // type 0 with the last index of the current list.
        if (backward && !forward) {
            return PreviewFlags.withTypeBits(CollectionTools.indexOf(uri, previous), 0x40000000);

        } else if (!backward && forward) {
            return PreviewFlags.withTypeBits(CollectionTools.indexOf(uri, current), 0x20000000);

        } else {
            return PreviewFlags.withTypeBits(CollectionTools.size(current) - 1, 0); // default, last photo
        }
    }
}
