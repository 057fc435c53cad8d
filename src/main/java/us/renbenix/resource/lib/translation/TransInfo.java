/*
 * Pairs a locale code with the translated name for that locale.
 */
package us.renbenix.resource.lib.translation;

public class TransInfo {
    public String locale;
    public String name;
}
