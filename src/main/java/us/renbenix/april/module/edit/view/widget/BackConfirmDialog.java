/*
 * Shows a dialog with confirm, cancel and a toggle, and reports each choice to one
 * BackConfirmListener. The constructor inflates the content and binds the three click handlers.
 * Confirm and cancel notify the listener and then dismiss. The toggle flips a disabled flag, swaps
 * its image and keeps the dialog open. setListener must be called before any click or back press,
 * because every handler calls the listener without a null check.
 */
package us.renbenix.april.module.edit.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import us.renbenix.april.module.R;

public class BackConfirmDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private Window window;

    private View contentView;

    private View confirmButton;
    private View cancelButton;
    private View disableButton;

    private ImageView disableImage;

    private BackConfirmListener listener;

    /**
     * Starts false for each new dialog, and dismissing does not reset it, so reshowing the same
     * instance keeps the last toggle state.
     */
    private boolean disabled = false;

    public BackConfirmDialog(Context context, int theme) {
        super(context, theme);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;

        window = getWindow();

        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        param.gravity = Gravity.CENTER_HORIZONTAL;

        // createContentView stores contentView as a side effect, so the findViewById calls below
        // depend on this line running first.
        window.setContentView(createContentView(), param);

        confirmButton = contentView.findViewById(R.id.fl_confirm);
        confirmButton.setOnClickListener(this);

        cancelButton = contentView.findViewById(R.id.fl_cancel);
        cancelButton.setOnClickListener(this);

        disableButton = contentView.findViewById(R.id.fl_disable);
        disableButton.setOnClickListener(this);

        disableImage = (ImageView) contentView.findViewById(R.id.disable_image);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fl_confirm) {
            listener.onConfirm();
            dismiss();
        } else if (id == R.id.fl_cancel) {
            listener.onCancel();
            dismiss();
        } else if (id == R.id.fl_disable) {
            // Each tap inverts the flag: false to true shows the disable image, a second tap
            // clears it, and the listener receives the new value each time.
            disabled = !disabled;
            updateDisableImage();
            listener.onDisableChanged(disabled);
        }

    }

    @Override
    public void onBackPressed() {
        // The base class handles the back key first, cancelling the dialog when it is cancelable,
        // and only then is the listener told.
        super.onBackPressed();
        listener.onBack();
    }

    public void setListener(BackConfirmListener listener) {
        this.listener = listener;
    }

    public void showFullScreen() {
        // Window attributes are overwritten after show(), setting the width and height to the
        // default display's pixel size so the dialog fills the screen.
        show();

        Display display = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = display.getWidth();
        p.height = display.getHeight();

        window.setAttributes(p);
    }

    private View createContentView() {
        // Inflated without a parent, so the layout params passed to setContentView decide its size
        // and gravity.
        contentView = LayoutInflater.from(context).inflate(R.layout.back_confirm_layout, null);
        return contentView;
    }

    private void updateDisableImage() {
        if (disabled) {
            disableImage.setImageResource(R.drawable.splice_back_disable);
        } else {
            // Setting a null bitmap leaves the image blank while the flag is off.
            disableImage.setImageBitmap(null);
        }
    }

    public interface BackConfirmListener {

        void onConfirm();

        void onDisableChanged(boolean disableBack);

        void onCancel();

        void onBack();

    }

}
