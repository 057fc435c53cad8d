/*
 * Full-screen rating prompt with confirm and cancel buttons that forwards each choice to a
 * RatingListener and then closes itself. The layout is inflated and wired in the constructor, and
 * showFullScreen sizes the window to the display after showing it.
 */
package us.renbenix.april.module.rating;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import us.renbenix.april.module.R;

public class RatingDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private RatingListener listener;
    private Window mWindow;
	private FrameLayout confirmButton;
	private FrameLayout cancelButton;
	private View contentView;

	public RatingDialog(Context context, int theme) {
		super(context, theme);
        setup(context);
	}

	private void setup(Context context){
		this.context = context;
        mWindow = getWindow();
        FrameLayout.LayoutParams frams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        frams.gravity = Gravity.CENTER_HORIZONTAL;
        // createContentView must run before the findViewById calls below, because it is what
        // assigns contentView.
        mWindow.setContentView(createContentView(), frams);

		confirmButton = (FrameLayout) contentView.findViewById(R.id.fl_rating_confirm);
		confirmButton.setOnClickListener(this);

		cancelButton = (FrameLayout) contentView.findViewById(R.id.fl_rating_cancel);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.fl_rating_confirm) {
			listener.onConfirm();
			dismiss();
		} else if (id == R.id.fl_rating_cancel) {
			listener.onCancel();
			dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		// The superclass handles the back press first, then the listener is told through onDismiss
		// rather than onCancel.
		super.onBackPressed();
		listener.onDismiss();
	}

	public void setListener(RatingListener listener) {
		this.listener = listener;
	}

    private View createContentView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.rating_layout, null);
        return contentView;
    }

    public void showFullScreen() {
        // The window is sized to the display's full width and height only after show(), replacing
        // the theme's dialog size.
        show();
        Display d = mWindow.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = d.getWidth();
        lp.height = d.getHeight();
        mWindow.setAttributes(lp);
    }
}
