/*
 * Builds the frame menu for the jigsaw editor and wires its seek bars straight to the touch table
 * view. The constructor reads the current JigsawData once and picks a layout: resizable and splice
 * jigsaws get the inside, edge and rounded controls, and any other type gets the free frame and
 * shadow controls. Each stored rate is shown as a 0 to 100 progress. Each listener divides the
 * progress by 100 and passes the result to the table view, so the controller keeps no value of its
 * own. The lifecycle calls show the menu in the container on prepare and dismiss it on complete.
 */
package us.renbenix.april.module.jigsaw.menu;

import android.content.Context;
import android.widget.FrameLayout;

import us.renbenix.april.appbase.widget.LineSeekBar;
import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.JigsawViewLifecycle;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.april.module.view.menu.FrameMenuLayout;

public class FrameMenuController implements JigsawViewLifecycle {
    private JigsawEditTableView editTableView;
    private FrameMenuLayout frameMenu;
    private FrameLayout container;

    public FrameMenuController(Context context, FrameLayout container, JigsawEditTableView editTableView) {
        this.container = container;
        this.editTableView = editTableView;
        frameMenu = new FrameMenuLayout(context);
        JigsawData jigsawData = editTableView.getJigsawTouchTableView().getJigsawData();
        // Only these two layout types take the inside, edge and rounded controls; every other type
        // falls through to the free frame menu.
        if (jigsawData.getLayoutType() == JigsawData.JigsawLayoutType.resizable || jigsawData.getLayoutType() == JigsawData.JigsawLayoutType.splice) {
            initResizableMenu(jigsawData);
        } else {
            initFreeMenu(jigsawData);
        }
    }

    public void hideMenu() {
        frameMenu.hideRoundedLayout();
    }

    private void initResizableMenu(JigsawData jigsawData) {
        // With a single view group the inside control is greyed out, but its progress and listener
        // are still set below.
        if (editTableView.getJigsawTouchTableView().getJigsawViewGroupList().size() == 1) {
            frameMenu.setInSideGrey();
        }
        frameMenu.showEdgeLayouts();
        // Rates are stored as fractions and shown as rounded percent: a rate of 0.255 shows as 26.
        frameMenu.setInSideProgress(Math.round(jigsawData.getInSideRate() * 100));
        frameMenu.setEdgeProgress(Math.round(jigsawData.getEdgeRate() * 100));
        frameMenu.setRoundedProgress(Math.round(jigsawData.getRoundedRate() * 100));
        frameMenu.setInSideListener(new LineSeekBar.SimpleSeekChangeListener() {
            @Override
            public void onProgressChanged(int progress) {
                editTableView.getJigsawTouchTableView().setInSideFrameRate(toRatio(progress));
            }
        });

        frameMenu.setEdgeListener(new LineSeekBar.SimpleSeekChangeListener() {
            @Override
            public void onProgressChanged(int progress) {
                editTableView.getJigsawTouchTableView().setEdgeFrameRate(toRatio(progress));
            }
        });

        frameMenu.setRoundedListener(new LineSeekBar.SimpleSeekChangeListener() {
            @Override
            public void onProgressChanged(int progress) {
                // Same conversion as toRatio, written inline: progress 40 becomes 0.4.
                editTableView.getJigsawTouchTableView().setRoundedRate(progress / 100f);
            }
        });
    }

    private void initFreeMenu(JigsawData jigsawData) {
        frameMenu.showShadowLayouts();
        // The free layout values use the same conversion, fraction times 100, rounded.
        frameMenu.setFreeFrame(Math.round(jigsawData.getFreeFrame() * 100));
        frameMenu.setFreeShadowOpacity(Math.round(jigsawData.getFreeShadowOpacity() * 100));
        frameMenu.setFreeShadowStrength(Math.round(jigsawData.getFreeShadowStrength() * 100));

        frameMenu.setShadowOpacityListener(new LineSeekBar.SimpleSeekChangeListener() {
            @Override
            public void onProgressChanged(int progress) {
                editTableView.getJigsawTouchTableView().setShadowOpacity(progress / 100f);
            }
        });

        frameMenu.setShadowStrengthListener(new LineSeekBar.SimpleSeekChangeListener() {
            @Override
            public void onProgressChanged(int progress) {
                // The shadow strength bar feeds setShadowOpacityMove on the table view.
                editTableView.getJigsawTouchTableView().setShadowOpacityMove(progress / 100f);
            }
        });

        frameMenu.setFreeSeekBar(new LineSeekBar.SimpleSeekChangeListener() {
            @Override
            public void onProgressChanged(int progress) {
                editTableView.getJigsawTouchTableView().setFreeFrame(progress / 100f);
            }
        });
    }

    @Override
    public void onPrepare() {
        frameMenu.showMenu(container);
    }

    @Override
    public void onComplete() {
        frameMenu.dismissMenu();
    }

    @Override
    public int getTitleResId() {
        return R.string.edit_frame;
    }

    @Override
    public boolean isReady() {
        // The frame menu has no step that can be left half done, so it always reports ready.
        return true;
    }

    /**
     * Turns a 0 to 100 seek progress into a fraction: 50 gives 0.5. Values outside that range pass
     * through without a check.
     */
    public static float toRatio(int progress) {
        return progress / 100f;
    }
}
