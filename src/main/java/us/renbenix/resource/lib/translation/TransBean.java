/*
 * Holds one translation key and its list of per-locale names.
 */
package us.renbenix.resource.lib.translation;

public class TransBean {
    public String key;
    public TransInfo[] lang;
}
