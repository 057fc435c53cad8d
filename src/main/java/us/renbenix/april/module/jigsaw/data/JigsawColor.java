/*
 * Defines the fixed background choices for the jigsaw module: three palettes of background colours
 * and eleven textures, each texture tied to one colour from the single-gradient palette. Palettes
 * are constants of bgList, and each holds an icon resource and an array of JigsawData.BgColor
 * built once when the enum initializes. Textures are constants of bgTexture, and each holds an
 * icon, a texture drawable and a colour picked by index from that single-gradient array.
 * getColorArray routes a selected constant to the colours to offer: either a palette's own array,
 * or, for any texture, the gradients of two palettes joined together. Lookups back from a colour
 * or a drawable id scan the constants in declaration order and return null when nothing matches.
 */
package us.renbenix.april.module.jigsaw.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import us.renbenix.april.module.R;

/**
 * Holds only static lookups and the two enums, with no instance state, so everything here is
 * shared by every caller.
 */
public class JigsawColor {

    /**
     * Decides by runtime type, not by which constant is passed. A bgList constant gets its own
     * stored array. Any bgTexture constant gets the same joined list whichever texture it is,
     * which with the current tables has 39 + 15 = 54 entries.
     */
    public static JigsawData.BgColor[] getColorArray(Enum jigsaw) {
        // Any other enum type, or null (instanceof is false for null), falls through to the final
        // null, so callers must handle that result.
        if (jigsaw instanceof bgList) {
            return ((bgList) jigsaw).getBgColorArray();
        }
        else if (jigsaw instanceof bgTexture) {
            // A new array is built on each call, but its elements are the same objects the
            // palettes hold, so identity lookups through getBgList still resolve them; singleColor
            // solids are not part of this list.
            return bgList.getAllBgColorArray();
        }
        return null;
    }

    public enum bgList {
        /**
         * One solid colour per parsed hex string; Color.parseColor throws IllegalArgumentException
         * on a malformed string, which here would surface as a failure of the enum's static
         * initialization.
         */
        singleColor(
                R.drawable.bg_texture_single_color_icon,
                new JigsawData.BgColor[]{
                        new JigsawData.SolidBgColor(Color.parseColor("#ffffff")),
                        new JigsawData.SolidBgColor(Color.parseColor("#f2eee3")),
                        new JigsawData.SolidBgColor(Color.parseColor("#dfeadf")),
                        new JigsawData.SolidBgColor(Color.parseColor("#e8dfd2")),
                        new JigsawData.SolidBgColor(Color.parseColor("#ffa3a3")),
                        new JigsawData.SolidBgColor(Color.parseColor("#ff6151")),
                        new JigsawData.SolidBgColor(Color.parseColor("#ff7766")),
                        new JigsawData.SolidBgColor(Color.parseColor("#ff6740")),
                        new JigsawData.SolidBgColor(Color.parseColor("#ff8952")),
                        new JigsawData.SolidBgColor(Color.parseColor("#ffbd70")),
                        new JigsawData.SolidBgColor(Color.parseColor("#ffc76e")),
                        new JigsawData.SolidBgColor(Color.parseColor("#ffcd45")),
                        new JigsawData.SolidBgColor(Color.parseColor("#ffd2ab")),
                        new JigsawData.SolidBgColor(Color.parseColor("#f0dfcb")),
                        new JigsawData.SolidBgColor(Color.parseColor("#ffeeb1")),
                        new JigsawData.SolidBgColor(Color.parseColor("#fff7c7")),
                        new JigsawData.SolidBgColor(Color.parseColor("#fefce7")),
                        new JigsawData.SolidBgColor(Color.parseColor("#daf3e2")),
                        new JigsawData.SolidBgColor(Color.parseColor("#c0e6ab")),
                        new JigsawData.SolidBgColor(Color.parseColor("#a3c6a4")),
                        new JigsawData.SolidBgColor(Color.parseColor("#beeb9d")),
                        new JigsawData.SolidBgColor(Color.parseColor("#acd672")),
                        new JigsawData.SolidBgColor(Color.parseColor("#77a3a3")),
                        new JigsawData.SolidBgColor(Color.parseColor("#5caaaa")),
                        new JigsawData.SolidBgColor(Color.parseColor("#8bced4")),
                        new JigsawData.SolidBgColor(Color.parseColor("#a3dbdd")),
                        new JigsawData.SolidBgColor(Color.parseColor("#95d9e7")),
                        new JigsawData.SolidBgColor(Color.parseColor("#5faddf")),
                        new JigsawData.SolidBgColor(Color.parseColor("#adadad")),
                        new JigsawData.SolidBgColor(Color.parseColor("#8d8d8d")),
                        new JigsawData.SolidBgColor(Color.parseColor("#686868")),
                        new JigsawData.SolidBgColor(Color.parseColor("#444444")),
                        new JigsawData.SolidBgColor(Color.parseColor("#373737")),
                        new JigsawData.SolidBgColor(Color.parseColor("#675c67")),
                        new JigsawData.SolidBgColor(Color.parseColor("#977c83")),
                        new JigsawData.SolidBgColor(Color.parseColor("#5e708c")),
                        new JigsawData.SolidBgColor(Color.parseColor("#6d86ad")),
                        new JigsawData.SolidBgColor(Color.parseColor("#91aac8")),
                        new JigsawData.SolidBgColor(Color.parseColor("#9589a5")),
                        new JigsawData.SolidBgColor(Color.parseColor("#e28b95")),
                        new JigsawData.SolidBgColor(Color.parseColor("#b1778b")),
                        new JigsawData.SolidBgColor(Color.parseColor("#c2aac4")),
                        new JigsawData.SolidBgColor(Color.parseColor("#d7bdd3")),
                        new JigsawData.SolidBgColor(Color.parseColor("#dfc3c3")),
                        new JigsawData.SolidBgColor(Color.parseColor("#cadfe1")),
                        new JigsawData.SolidBgColor(Color.parseColor("#b9d1d7"))
                }
        ),
        /**
         * Each entry passes three colours to SolidGradientBgColor, whose roles are defined in
         * JigsawData. bgTexture picks entries from this array by position, so inserting, removing
         * or reordering entries before index 21 changes which colour each texture gets, and
         * shrinking the array below 22 entries makes bgTexture initialization throw
         * ArrayIndexOutOfBoundsException.
         */
        singleGradient(
                R.drawable.bg_texture_single_gradient_icon,
                new JigsawData.BgColor[]{
                        new JigsawData.SolidGradientBgColor(Color.parseColor("#ffffff"), Color.parseColor("#e0e0e0"), Color.parseColor("#e0e0e0")),
                        new JigsawData.SolidGradientBgColor(Color.parseColor("#f3f4f6"), Color.parseColor("#ced2d3"), Color.parseColor("#ced2d3")),
                        new JigsawData.SolidGradientBgColor(Color.parseColor("#efefef"), Color.parseColor("#cdcdcd"), Color.parseColor("#ccc7c7")),
                        new JigsawData.SolidGradientBgColor(Color.parseColor("#e7f1e8"), Color.parseColor("#c1cfc2"), Color.parseColor("#dae2da")),
                        new JigsawData.SolidGradientBgColor(Color.parseColor("#e4dfd9"), Color.parseColor("#beb7ad"), Color.parseColor("#e8dfd4")),
                        new JigsawData.SolidGradientBgColor(Color.parseColor("#f6f3ec"), Color.parseColor("#d4d0c7"), Color.parseColor("#d4d0c7")),
                        new JigsawData.SolidGradientBgColor(Color.parseColor("#fefce7"), Color.parseColor("#e0dcc1"), Color.parseColor("#fefce7")),
                        new JigsawData.SolidGradientBgColor(Color.parseColor("#edead7"), Color.parseColor("#cac6ad"), Color.parseColor("#edead7")),
                        new JigsawData.SolidGradientBgColor(Color.parseColor("#f7eecd"), Color.parseColor("#d3ca9f"), Color.parseColor("#d7d0ad")),
                        new JigsawData.SolidGradientBgColor(Color.parseColor("#edd5bb"), Color.parseColor("#d89376"), Color.parseColor("#edd5bb")),
                        new JigsawData.SolidGradientBgColor(Color.parseColor("#ffd196"), Color.parseColor("#e0a45b"), Color.parseColor("#ffd196")),
                        new JigsawData.SolidGradientBgColor(Color.parseColor("#fdcc70"), Color.parseColor("#dfa02c"), Color.parseColor("#fdcc70")),
                        new JigsawData.SolidGradientBgColor(Color.parseColor("#ffb888"), Color.parseColor("#e18546"), Color.parseColor("#ffb888")),
                        new JigsawData.SolidGradientBgColor(Color.parseColor("#f89f75"), Color.parseColor("#d7652f"), Color.parseColor("#f89f75")),
                        new JigsawData.SolidGradientBgColor(Color.parseColor("#ff9074"), Color.parseColor("#df5531"), Color.parseColor("#ff9074")),
                        new JigsawData.SolidGradientBgColor(Color.parseColor("#ef8578"), Color.parseColor("#ca4234"), Color.parseColor("#ef8578")),
                        new JigsawData.SolidGradientBgColor(Color.parseColor("#f3b1bf"), Color.parseColor("#d4627b"), Color.parseColor("#f3b1bf")),
                        new JigsawData.SolidGradientBgColor(Color.parseColor("#e59ea6"), Color.parseColor("#bf636e"), Color.parseColor("#e59ea6")),
                        new JigsawData.SolidGradientBgColor(Color.parseColor("#c69aa9"), Color.parseColor("#975e71"), Color.parseColor("#c69aa9")),
                        new JigsawData.SolidGradientBgColor(Color.parseColor("#daced8"), Color.parseColor("#cb8891"), Color.parseColor("#d3acb5")),
                        new JigsawData.SolidGradientBgColor(Color.parseColor("#f4f0f0"), Color.parseColor("#cc736a"), Color.parseColor("#eac4c0")),
                        new JigsawData.SolidGradientBgColor(Color.parseColor("#d3c9d4"), Color.parseColor("#957a9b"), Color.parseColor("#daced8")),
                        new JigsawData.SolidGradientBgColor(Color.parseColor("#d1dbdc"), Color.parseColor("#b5b6c8"), Color.parseColor("#d1dbdc")),
                        new JigsawData.SolidGradientBgColor(Color.parseColor("#e6f3ea"), Color.parseColor("#bfd0c6"), Color.parseColor("#e6f3ea")),
                        new JigsawData.SolidGradientBgColor(Color.parseColor("#d3f1bd"), Color.parseColor("#a5ce8a"), Color.parseColor("#d3f1bd")),

                        new JigsawData.SolidGradientBgColor(Color.parseColor("#cbd8c8"), Color.parseColor("#98a993"), Color.parseColor("#b7d0b0")),
                        new JigsawData.SolidGradientBgColor(Color.parseColor("#a2d1b1"), Color.parseColor("#69a67d"), Color.parseColor("#a2d1b1")),
                        new JigsawData.SolidGradientBgColor(Color.parseColor("#bbe1e2"), Color.parseColor("#8dbbbb"), Color.parseColor("#bbe1e2")),
                        new JigsawData.SolidGradientBgColor(Color.parseColor("#a1d6e1"), Color.parseColor("#67abb8"), Color.parseColor("#a2d6e1")),
                        new JigsawData.SolidGradientBgColor(Color.parseColor("#9ddee4"), Color.parseColor("#55bbc7"), Color.parseColor("#9ddee4")),
                        new JigsawData.SolidGradientBgColor(Color.parseColor("#71b8e6"), Color.parseColor("#2e84bf"), Color.parseColor("#71b8e6")),
                        new JigsawData.SolidGradientBgColor(Color.parseColor("#94a2b3"), Color.parseColor("#42566f"), Color.parseColor("#42566f")),
                        new JigsawData.SolidGradientBgColor(Color.parseColor("#76869e"), Color.parseColor("#314258"), Color.parseColor("#314258")),
                        new JigsawData.SolidGradientBgColor(Color.parseColor("#8a8e94"), Color.parseColor("#2f363e"), Color.parseColor("#4c5764")),
                        new JigsawData.SolidGradientBgColor(Color.parseColor("#8d868d"), Color.parseColor("#332832"), Color.parseColor("#534651")),
                        new JigsawData.SolidGradientBgColor(Color.parseColor("#948488"), Color.parseColor("#584448"), Color.parseColor("#83696e")),
                        new JigsawData.SolidGradientBgColor(Color.parseColor("#aba4b4"), Color.parseColor("#60576f"), Color.parseColor("#6d6280")),
                        new JigsawData.SolidGradientBgColor(Color.parseColor("#e4dfd8"), Color.parseColor("#6f6059"), Color.parseColor("#6f6059")),
                        new JigsawData.SolidGradientBgColor(Color.parseColor("#cdcdcd"), Color.parseColor("#373737"), Color.parseColor("#3f3f3f")),
                }
        ),
        /**
         * Each entry pairs two colours with a drawable resource; getAllBgColorArray appends these
         * after the 39 singleGradient entries, so in that joined array they sit at indices 39 to
         * 53.
         */
        doubleGradient(
                R.drawable.bg_texture_double_gradient_icon,
                new JigsawData.BgColor[]{
                        new JigsawData.ResourceGradientBgColor(Color.parseColor("#95c9de"), Color.parseColor("#ec8864"), R.drawable.double_gradient_1),
                        new JigsawData.ResourceGradientBgColor(Color.parseColor("#f48c94"), Color.parseColor("#aedeca"), R.drawable.double_gradient_2),
                        new JigsawData.ResourceGradientBgColor(Color.parseColor("#f3b1bf"), Color.parseColor("#bfd0c6"), R.drawable.double_gradient_3),
                        new JigsawData.ResourceGradientBgColor(Color.parseColor("#ffb9ad"), Color.parseColor("#95e1c4"), R.drawable.double_gradient_4),
                        new JigsawData.ResourceGradientBgColor(Color.parseColor("#d3c9d4"), Color.parseColor("#beb7ad"), R.drawable.double_gradient_5),
                        new JigsawData.ResourceGradientBgColor(Color.parseColor("#fdd7e0"), Color.parseColor("#6fa0c9"), R.drawable.double_gradient_6),
                        new JigsawData.ResourceGradientBgColor(Color.parseColor("#f1a3b1"), Color.parseColor("#a9b5c1"), R.drawable.double_gradient_7),
                        new JigsawData.ResourceGradientBgColor(Color.parseColor("#ff9074"), Color.parseColor("#b5b6c8"), R.drawable.double_gradient_8),
                        new JigsawData.ResourceGradientBgColor(Color.parseColor("#c69aa9"), Color.parseColor("#cdcdcd"), R.drawable.double_gradient_9),
                        new JigsawData.ResourceGradientBgColor(Color.parseColor("#e4dfd9"), Color.parseColor("#8dbbbb"), R.drawable.double_gradient_10),
                        new JigsawData.ResourceGradientBgColor(Color.parseColor("#f6de70"), Color.parseColor("#1168ad"), R.drawable.double_gradient_11),
                        new JigsawData.ResourceGradientBgColor(Color.parseColor("#b6dbe2"), Color.parseColor("#a96661"), R.drawable.double_gradient_12),
                        new JigsawData.ResourceGradientBgColor(Color.parseColor("#8cb7d5"), Color.parseColor("#92525a"), R.drawable.double_gradient_13),
                        new JigsawData.ResourceGradientBgColor(Color.parseColor("#f0eaca"), Color.parseColor("#677a72"), R.drawable.double_gradient_14),
                        new JigsawData.ResourceGradientBgColor(Color.parseColor("#9ddee4"), Color.parseColor("#ac5d78"), R.drawable.double_gradient_15),
                }
        );

        /**
         * icon drawable
         */
        private int mIconDrawable;

        /**
         * bg color array
         */
        private JigsawData.BgColor[] mBgColorArray;

        /**
         * Runs once per constant during class initialization and stores the array as given,
         * without copying it.
         */
        bgList(int iconDrawable, JigsawData.BgColor[] bgColorArray) {
            mIconDrawable = iconDrawable;
            mBgColorArray = bgColorArray;
        }

        public int getIconDrawable() {
            return mIconDrawable;
        }

        /**
         * Returns the stored array itself, not a copy, so a write by a caller changes the palette
         * for every later reader, including getAllBgColorArray and getBgList.
         */
        public JigsawData.BgColor[] getBgColorArray() {
            return mBgColorArray;
        }

        /**
         * Concatenates singleGradient and then doubleGradient into a fresh array sized to the
         * combined count, leaving singleColor out. Callers that index into the result depend on
         * this order: position 0 is singleGradient's first entry and position 39 is
         * doubleGradient's first.
         */
        public static JigsawData.BgColor[] getAllBgColorArray() {
            List<JigsawData.BgColor> bgColors = new ArrayList<>();
            // Collections.addAll appends in array order, so the joined list keeps each palette's
            // internal order intact.
            Collections.addAll(bgColors, singleGradient.getBgColorArray());
            Collections.addAll(bgColors, doubleGradient.getBgColorArray());

            // Pre-sizing the array to the list size lets toArray fill it in place rather than
            // allocate another, so the array returned is exactly this one.
            JigsawData.BgColor[] bgColorArray = new JigsawData.BgColor[bgColors.size()];
            bgColors.toArray(bgColorArray);
            return bgColorArray;
        }

        /**
         * Maps a colour back to the palette that owns it by scanning palettes in declaration order
         * (singleColor, singleGradient, doubleGradient) and returning the first one that contains
         * it.
         */
        public static bgList getBgList(JigsawData.BgColor bgColor) {
            for (bgList bgList : values()) {
                for (JigsawData.BgColor mBgColor : bgList.getBgColorArray()) {
                    // Reference equality is used, so only instances taken from these tables match;
                    // a BgColor built elsewhere with the same colours is not found. Texture
                    // colours are references into singleGradient, so, for example,
                    // getBgList(bgTexture1.getBgColor()) returns singleGradient.
                    if (mBgColor == bgColor) {
                        return bgList;
                    }
                }
            }
            // Reached for a null argument or for any colour object not held by one of the
            // palettes.
            return null;
        }

    }

    /**
     * Each texture's colour is read from bgList.singleGradient while this enum initializes, which
     * forces bgList to finish initializing first; the texture therefore shares that palette
     * entry's object rather than owning its own.
     */
    public enum bgTexture {
        /**
         * Index 16 is the seventeenth singleGradient entry, the one whose first colour is #f3b1bf.
         * Across all textures the indices are not in ascending order, and no index is used twice.
         */
        bgTexture1(
                R.drawable.bg_texture_icon_1,
                R.drawable.bg_texture_1,
                bgList.singleGradient.getBgColorArray()[16]
        ),
        bgTexture2(
                R.drawable.bg_texture_icon_2,
                R.drawable.bg_texture_2,
                bgList.singleGradient.getBgColorArray()[17]
        ),
        bgTexture3(
                R.drawable.bg_texture_icon_3,
                R.drawable.bg_texture_3,
                bgList.singleGradient.getBgColorArray()[18]
        ),
        bgTexture4(
                R.drawable.bg_texture_icon_4,
                R.drawable.bg_texture_4,
                bgList.singleGradient.getBgColorArray()[15]
        ),
        bgTexture5(
                R.drawable.bg_texture_icon_5,
                R.drawable.bg_texture_5,
                bgList.singleGradient.getBgColorArray()[14]
        ),
        bgTexture6(
                R.drawable.bg_texture_icon_6,
                R.drawable.bg_texture_6,
                bgList.singleGradient.getBgColorArray()[13]
        ),
        bgTexture7(
                R.drawable.bg_texture_icon_7,
                R.drawable.bg_texture_7,
                bgList.singleGradient.getBgColorArray()[10]
        ),
        bgTexture8(
                R.drawable.bg_texture_icon_8,
                R.drawable.bg_texture_8,
                bgList.singleGradient.getBgColorArray()[9]
        ),
        bgTexture9(
                R.drawable.bg_texture_icon_9,
                R.drawable.bg_texture_9,
                bgList.singleGradient.getBgColorArray()[5]
        ),
        bgTexture10(
                R.drawable.bg_texture_icon_10,
                R.drawable.bg_texture_10,
                bgList.singleGradient.getBgColorArray()[3]
        ),
        /**
         * Index 21 is the highest position any texture uses, which is why singleGradient must keep
         * at least 22 entries for this enum to initialize.
         */
        bgTexture11(
                R.drawable.bg_texture_icon_11,
                R.drawable.bg_texture_11,
                bgList.singleGradient.getBgColorArray()[21]
        );

        /**
         * icon drawable
         */
        private int mIconDrawable;

        /**
         * drawable
         */
        private int mDrawable;

        /**
         * bg color
         */
        private JigsawData.BgColor mBgColor;

        /**
         * Stores the given colour reference unchanged, so getBgColor hands back the very object
         * held in the singleGradient array.
         */
        bgTexture(int iconDrawable, int drawable, JigsawData.BgColor bgColor) {
            mIconDrawable = iconDrawable;
            mDrawable = drawable;
            mBgColor = bgColor;
        }

        public int getIconDrawable() {
            return mIconDrawable;
        }

        /**
         * This is the id that getBgTexture matches against, not the icon id.
         */
        public int getDrawable() {
            return mDrawable;
        }

        public JigsawData.BgColor getBgColor() {
            return mBgColor;
        }

        /**
         * Resolves a texture from its texture drawable id by scanning constants in declaration
         * order and returning the first match. Passing an icon id, or an id no texture uses,
         * returns null.
         */
        public static bgTexture getBgTexture(int drawable) {
            for (bgTexture bgTexture : values()) {
                if (bgTexture.getDrawable() == drawable) {
                    return bgTexture;
                }
            }
            return null;
        }
    }
}
