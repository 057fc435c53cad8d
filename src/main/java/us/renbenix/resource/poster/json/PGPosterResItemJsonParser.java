/*
 * Adapts PGPosterResItem.fromJson to IJsonParser, passing the JSON string straight through and
 * returning whatever that factory produces.
 */
package us.renbenix.resource.poster.json;

import us.renbenix.resource.lib.json.IJsonParser;
import us.renbenix.resource.poster.model.PGPosterResItem;

public class PGPosterResItemJsonParser implements IJsonParser<PGPosterResItem> {

    @Override
    public PGPosterResItem parse(String json) {
        return PGPosterResItem.fromJson(json);
    }
}
