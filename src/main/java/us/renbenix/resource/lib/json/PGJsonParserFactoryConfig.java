package us.renbenix.resource.lib.json;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *     json解析工厂的配置类
 * </pre>
 */
public class PGJsonParserFactoryConfig {

    /**
     * key: subt的值，如image
     * value： 匹配的解析类如xx.Class
     */
    public static final Map<String, Class> PARSER_CONFIG = new HashMap<>();

    /**
     * 增加一个解析类型对应的解析类，map put 的过程
     */
    public static void addParser(String subt, Class parserClass) {
        PARSER_CONFIG.put(subt, parserClass);
    }
}
