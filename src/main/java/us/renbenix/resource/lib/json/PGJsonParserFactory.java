/*
 * Builds a parser by reflection from the class registered for a subt, using its no-argument
 * constructor.
 */
package us.renbenix.resource.lib.json;

/**
 * Makes the parser registered for a subt in {@link PGJsonParserFactoryConfig}
 */
public class PGJsonParserFactory {

    public IJsonParser createJsonParser(String subt) {
        Class clz = PGJsonParserFactoryConfig.PARSER_CONFIG.get(subt);
        if (clz == null) {
            throw new IllegalArgumentException("No json parser for subt " + subt);
        }
        try {
            // Any reflective failure becomes IllegalStateException; an unknown subt fails earlier
            // with IllegalArgumentException.
            return (IJsonParser) clz.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't create parser " + clz, e);
        }
    }
}
