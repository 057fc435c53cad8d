/*
 * Adapts the generic JSON parser interface to filter resource items by delegating to the item's
 * own JSON factory.
 */
package us.renbenix.resource.filter.json;

import us.renbenix.resource.filter.model.PGFilterResItem;
import us.renbenix.resource.lib.json.IJsonParser;

public class PGFilterResItemJsonParser implements IJsonParser<PGFilterResItem> {

    @Override
    public PGFilterResItem parse(String jsonString) {
        return PGFilterResItem.fromJson(jsonString);
    }
}
