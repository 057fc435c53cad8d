/*
 * Packs a selection flag into one int: the top three bits hold a type and the low 29 bits a value.
 * For example, withTypeBits(3, 0x40000000) gives 0x40000003.
 */
package us.renbenix.april.module.preview.model;

public class PreviewFlags {

    public static int getTypeBits(int bits) {
        return bits & 0xE0000000;
    }

    public static int withTypeBits(int valueBits, int typeBits) {
        return (valueBits & 0x1FFFFFFF) | (typeBits & 0xE0000000);
    }

    public static int getValueBits(int bits) {
        return bits & 0x1FFFFFFF;
    }
}
