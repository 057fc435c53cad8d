/*
 * Wraps the array of translation entries found under the top-level items field.
 */
package us.renbenix.resource.lib.translation;

public class TransItem {
    public TransBean[] items;
}
