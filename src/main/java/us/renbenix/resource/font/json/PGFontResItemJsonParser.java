/*
 * Adapts the font resource model to the generic JSON parser interface by handing the raw text to
 * the model's own factory.
 */
package us.renbenix.resource.font.json;

import us.renbenix.resource.font.model.PGFontResItem;
import us.renbenix.resource.lib.json.IJsonParser;

public class PGFontResItemJsonParser implements IJsonParser<PGFontResItem> {
    @Override
    public PGFontResItem parse(String jsonContent) {
        return PGFontResItem.fromJson(jsonContent);
    }
}
