/*
 * Adapts PGMetroResItem's string-based JSON parsing to the IJsonParser interface by delegating
 * each call to PGMetroResItem.fromJson.
 */
package us.renbenix.resource.metro.json;

import us.renbenix.resource.lib.json.IJsonParser;
import us.renbenix.resource.metro.model.PGMetroResItem;

public class PGMetroResItemJsonParser implements IJsonParser<PGMetroResItem>
{
	@Override
	public PGMetroResItem parse(String json)
	{
		return PGMetroResItem.fromJson(json);
	}
}
