/*
 * Contract for turning a JSON string into a value of type T; malformed input may surface as
 * JSONException.
 */
package us.renbenix.resource.lib.json;

import org.json.JSONException;

public interface IJsonParser<T> {

    T parse(String dataJson) throws JSONException;

}
