/*
 * Adapts PGTreeIndex.fromJson to IJsonParser, so JSON text can be parsed anywhere an
 * IJsonParser<PGTreeIndex> is expected.
 */
package us.renbenix.resource.poster.json;

import us.renbenix.resource.lib.json.IJsonParser;
import us.renbenix.resource.poster.model.PGTreeIndex;

public class PGIndexJsonParser implements IJsonParser<PGTreeIndex> {
    @Override
    public PGTreeIndex parse(String json) {
        return PGTreeIndex.fromJson(json);
    }
}
