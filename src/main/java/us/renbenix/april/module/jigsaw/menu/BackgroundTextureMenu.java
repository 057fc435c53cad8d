/*
 * Runs the background menu of the jigsaw editor, where the user picks a color list or a texture
 * and sets the texture's opacity with a seek bar. The constructor attaches three listeners to the
 * menu layout and then preselects whatever background the jigsaw data already holds. Icon clicks
 * either apply a color list with no texture, or apply or re-tap a texture. Seek-bar changes set
 * the table view's texture alpha. Opacity is kept per texture key in percent and scaled to a 0–255
 * alpha whenever it is applied. The quit action and isReady both depend on whether the seek bar is
 * open.
 */
package us.renbenix.april.module.jigsaw.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import us.renbenix.april.appbase.widget.LineSeekBar;
import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.data.JigsawColor;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.april.module.view.menu.BackgroundTextureMenuLayout;

public class BackgroundTextureMenu extends JigsawMenuBase {

    private RelativeLayout topLayout;
    private ViewGroup container;
    private BackgroundTextureMenuLayout menuLayout;
    private JigsawEditTableView tableView;
    private Context context;
    /**
     * Remembered opacity per texture key, in percent 0–100; a key missing from it reads as 50
     * through getOpacity.
     */
    private Map<Integer, Integer> opacityByTexture = new HashMap<Integer, Integer>();
    /**
     * Key of the icon clicked most recently. saveOpacity files seek-bar values under it, so it
     * stays 0 until the first icon click.
     */
    private int currentTextureId;
    private JigsawData jigsawData;

    public BackgroundTextureMenu(Context context, ViewGroup container, RelativeLayout topLayout, View menuTopLayout,
                                 JigsawEditTableView tableView, View maskView) {
        this.context = context;
        this.container = container;
        this.topLayout = topLayout;
        this.tableView = tableView;
        jigsawData = tableView.getJigsawTouchTableView().getJigsawData();
        menuLayout = new BackgroundTextureMenuLayout(this.context);
        menuLayout.setIconClickListener(iconClickListener);
        menuLayout.setColorClickListener(colorClickListener);
        menuLayout.setOnSeekChangeListener(seekChangeListener);
        menuLayout.setMenuTopLayout(menuTopLayout);
        menuLayout.setMaskView(maskView);
        menuLayout.setQuitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onComplete();
            }
        });

        // Runs after the listeners are set, so the menu opens with the saved texture or color
        // highlighted and that texture's current opacity recorded.
        applyBackground(jigsawData.getBgTexture(), jigsawData.getBgColor());
    }

    public View.OnClickListener iconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Enum obj = (Enum) v.getTag();
            // The tag is a color-list or texture enum. Its key becomes the current texture, so
            // later seek changes are saved against it.
            int resourceId = menuLayout.getTextureKey(obj);
            currentTextureId = resourceId;

            JigsawData.BgColor[] colorArray = JigsawColor.getColorArray(obj);
            if (obj instanceof JigsawColor.bgList) {
                JigsawColor.bgList bgList = (JigsawColor.bgList) obj;
                // A color list passes texture id 0, the value applyBackground treats as no
                // texture, at 50 percent, and applies the list's first color. The seek bar is
                // hidden since there is no texture for it to adjust.
                setTexture(0, 50);
                JigsawData.BgColor currentColor = bgList.getBgColorArray()[0];
                menuLayout.setColorDrawableArray(colorArray, currentColor);
                tableView.getJigsawTouchTableView().setBgColor(currentColor);
                if (menuLayout.isSeekBarShowing()) {
                    menuLayout.hideSeekBar();
                }
            } else if (obj instanceof JigsawColor.bgTexture) {
                // Tapping the texture that is already selected only toggles the opacity seek bar
                // and loads its stored value; the texture itself is not reapplied.
                if (menuLayout.isSelected(obj)) {
                    if (menuLayout.isSeekBarShowing()) {
                        menuLayout.hideSeekBar();
                    } else {
                        menuLayout.showSeekBar(topLayout);
                    }
                    int opacity = getOpacity(currentTextureId);
                    menuLayout.setSeekBarValue(opacity);
                } else {
                    if (menuLayout.isSeekBarShowing()) {
                        menuLayout.hideSeekBar();
                    }
                    JigsawColor.bgTexture bgTexture = (JigsawColor.bgTexture) obj;
                    // A newly chosen texture is applied with its remembered opacity, or 50 percent
                    // the first time, and its own default color becomes the selected color.
                    int opacity = getOpacity(currentTextureId);
                    setTexture(bgTexture.getDrawable(), opacity);
                    JigsawData.BgColor color = bgTexture.getBgColor();
                    menuLayout.setColorDrawableArray(colorArray, color);
                    tableView.getJigsawTouchTableView().setBgColor(color);
                }
            }
        }
    };

    public View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JigsawData.BgColor bgColor = (JigsawData.BgColor) v.getTag();
            // A color tap changes only the color and keeps the texture, then calls
            // applyEdgeFrameRate as setTexture does.
            tableView.getJigsawTouchTableView().setBgColor(bgColor);
            applyEdgeFrameRate(jigsawData, tableView);
        }
    };

    private LineSeekBar.SeekChangeListener seekChangeListener = new LineSeekBar.SeekChangeListener() {

        @Override
        public void onSeekStart() {
        }

        @Override
        public void onSeekStop(int progress) {
        }

        @Override
        public void onProgressChanged(int progress) {
            // Progress is a percent scaled to a 0–255 alpha, e.g. 50 becomes round(127.5) = 128.
            // The percent, not the alpha, is what gets stored.
            tableView.getJigsawTouchTableView().setBgTextureOpacity(Math.round((float) progress / 100f * 255f));

            saveOpacity(progress);
        }
    };

    /**
     * Takes opacity in percent and converts it to 0–255 before passing it on with scale 1.0f, e.g.
     * 50 gives 128 and 100 gives 255.
     */
    private void setTexture(int textureId, int precent) {
        tableView.getJigsawTouchTableView().setBgTexture(textureId, Math.round(precent / 100f * 255f), 1.0f);
        applyEdgeFrameRate(jigsawData, tableView);
    }

    /**
     * Reverses that scaling: alpha 128 gives round(50.2) = 50, so a round trip returns the same
     * percent.
     */
    private int toPercent(float opacity) {
        return Math.round(opacity / 255f * 100f);
    }

    /**
     * There are three cases. A nonzero texture id selects that texture and records the jigsaw's
     * current opacity under the key that select returns. Id 0 with a color selects the color only.
     * Neither clears the selection.
     */
    public void applyBackground(int textureId, JigsawData.BgColor color) {
        if (textureId != 0) {
            int texId = menuLayout.select(textureId, color);
            int opacity = toPercent((float) jigsawData.getBgTextureOpacity());
            opacityByTexture.put(texId, opacity);
        } else if (color != null) {
            menuLayout.select(textureId, color);
        } else {
            menuLayout.clearSelection();
        }
    }

    public int getOpacity(int textureId) {
        Integer opacity = opacityByTexture.get(textureId);
        return opacity == null ? 50 : opacity;
    }

    public void saveOpacity(int opacity) {
        opacityByTexture.put(currentTextureId, opacity);
    }

    @Override
    public void onPrepare() {
        menuLayout.show(container);
    }

    @Override
    public void onComplete() {
        // The quit action closes an open seek bar first, so a second press is needed to hide the
        // menu; isReady stays false while the seek bar is showing.
        if (menuLayout.isSeekBarShowing()) {
            menuLayout.hideSeekBar();
        } else {
            menuLayout.hide();
        }
    }

    @Override
    public boolean isReady() {
        return !menuLayout.isSeekBarShowing();
    }

    @Override
    public int getTitleResId() {
        return R.string.edit_texture;
    }
}
