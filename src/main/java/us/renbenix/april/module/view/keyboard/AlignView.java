/*
 * Presents a panel for choosing text direction, alignment, word spacing and row spacing, and keeps
 * the current choice in one AlignState that the click handler, the seek-bar listeners and the
 * public setters all write. Clicks on the six option views go through onClick, which updates the
 * state and the selection highlight and then calls the optional AlignListener. The two seek bars
 * feed their progress through their own listeners into the same state and listener. copyState and
 * applyState let an owner take a snapshot of the state and later restore it, and applyState also
 * pushes the values back into the views.
 */
package us.renbenix.april.module.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.appbase.util.ViewCompat2;
import us.renbenix.april.appbase.widget.LineSeekBar;
import us.renbenix.april.module.R;

public class AlignView extends FrameLayout implements View.OnClickListener{

    private View verticalView;
    private View horizontalView;
    private View leftAlignView;
    private View rightAlignView;
    private View fillAlignView;
    private View centerAlignView;
    private LineSeekBar wordSpaceSeekBar;
    private LineSeekBar rowSpaceSeekBar;

    /**
     * Starts at LEFT, horizontal (0) and zero spacing; initViews applies it so the views match
     * these defaults as soon as they are inflated.
     */
    private AlignState state = new AlignState();

    /**
     * Optional; every dispatch checks it for null, so the panel works when no listener is set.
     */
    private AlignListener alignListener;

    /**
     * Both a progress change and the end of a seek record the value and notify the listener; the
     * start of a seek does nothing.
     */
    private LineSeekBar.SeekChangeListener wordSpaceListener = new LineSeekBar.SeekChangeListener(){
        @Override
        public void onSeekStart() {
        }

        @Override
        public void onProgressChanged(int progress) {
            dispatchProgress(progress);
        }

        @Override
        public void onSeekStop(int progress) {
            dispatchProgress(progress);
        }

        // Writes state before notifying, so a listener that calls copyState already sees the new
        // word space.
        void dispatchProgress(int progress){
            state.wordSpace = progress;
            if (alignListener != null){
                alignListener.onWordSpaceChanged(progress);
            }
        }
    };

    private LineSeekBar.SeekChangeListener rowSpaceListener = new LineSeekBar.SeekChangeListener(){
        @Override
        public void onSeekStart() {
        }

        @Override
        public void onProgressChanged(int progress) {
            dispatchProgress(progress);
        }

        @Override
        public void onSeekStop(int progress) {
            dispatchProgress(progress);

        }

        // Same order as the word-space listener: state first, then the optional onRowSpaceChanged
        // callback.
        private void dispatchProgress(int progress) {
            state.rowSpace = progress;
            if (alignListener != null){
                alignListener.onRowSpaceChanged(progress);
            }
        }
    };

    public AlignView(Context context) {
        this(context, null);
    }

    public AlignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Returns a new AlignState holding the current values, so later changes in this view do not
     * alter the snapshot, and edits to the snapshot do not reach the view.
     */
    protected AlignState copyState() {
        AlignState state = new AlignState();
        state.align = this.state.align;
        state.direction = this.state.direction;
        state.rowSpace = this.state.rowSpace;
        state.wordSpace = this.state.wordSpace;
        return state;
    }

    /**
     * Copies the fields instead of keeping the given object, so the caller's object is only read;
     * then updates the highlights and both seek bars. An align string other than the four known
     * ones is stored but leaves the highlight as it was.
     */
    protected void applyState(AlignState state) {
        this.state.align = state.align;
        this.state.direction = state.direction;
        this.state.rowSpace = state.rowSpace;
        this.state.wordSpace = state.wordSpace;

        setAlignSelected(state.align);
        setDirectionSelected(state.direction);
        rowSpaceSeekBar.setProgress(state.rowSpace);
        wordSpaceSeekBar.setProgress(state.wordSpace);
    }

    /**
     * The constructor runs this after the field initializers, which matters because it hooks up
     * the two seek-bar listeners and reads state. The final applyState(state) syncs the freshly
     * inflated views with the default values.
     */
    protected void initViews(){
        inflate(getContext(), R.layout.align_view, this);

        verticalView = findViewById(R.id.vertical);
        horizontalView = findViewById(R.id.horizontal);

        leftAlignView = findViewById(R.id.left_align);
        rightAlignView = findViewById(R.id.right_align);
        fillAlignView = findViewById(R.id.fill_align);
        centerAlignView = findViewById(R.id.center_align);

        verticalView.setOnClickListener(this);
        horizontalView.setOnClickListener(this);
        leftAlignView.setOnClickListener(this);
        rightAlignView.setOnClickListener(this);
        fillAlignView.setOnClickListener(this);
        centerAlignView.setOnClickListener(this);

        rowSpaceSeekBar = (LineSeekBar) ScreenUtil.findView(this, R.id.row_space_seekbar);
        rowSpaceSeekBar.setOnSeekChangeListener(rowSpaceListener);

        wordSpaceSeekBar = (LineSeekBar) ScreenUtil.findView(this, R.id.word_space_seekbar);
        wordSpaceSeekBar.setOnSeekChangeListener(wordSpaceListener);

        setClickable(true);
        applyState(state);
    }

    public void setOnAlignListener(AlignListener alignListener) {
        this.alignListener = alignListener;
    }

    /**
     * Only moves the seek bars; state.wordSpace and state.rowSpace are written solely by the seek
     * listeners' dispatchProgress methods.
     */
    public void setSpace(int wordSpace, int rowSpace){
        this.wordSpaceSeekBar.setProgress(wordSpace);
        this.rowSpaceSeekBar.setProgress(rowSpace);
    }

    /**
     * Updates state and highlights without calling the AlignListener, unlike onClick.
     */
    public void setDirectionAlign(int direction, String align){
        setAlignSelected(align);
        setDirectionSelected(direction);
    }

    /**
     * Records align first, then highlights exactly one of the four buttons; for example "FILL"
     * selects fillAlignView and clears the other three. Null or an unknown string matches no
     * branch, so the highlights are left unchanged.
     */
    private void setAlignSelected(String align) {
        state.align = align;
        if ("LEFT".equals(align)) {
            ViewCompat2.setSelectedIfChanged(leftAlignView, true);
            ViewCompat2.setSelectedIfChanged(rightAlignView, false);
            ViewCompat2.setSelectedIfChanged(fillAlignView, false);
            ViewCompat2.setSelectedIfChanged(centerAlignView, false);
        } else if ("RIGHT".equals(align)) {
            ViewCompat2.setSelectedIfChanged(leftAlignView, false);
            ViewCompat2.setSelectedIfChanged(rightAlignView, true);
            ViewCompat2.setSelectedIfChanged(fillAlignView, false);
            ViewCompat2.setSelectedIfChanged(centerAlignView, false);
        } else if ("FILL".equals(align)) {
            ViewCompat2.setSelectedIfChanged(leftAlignView, false);
            ViewCompat2.setSelectedIfChanged(rightAlignView, false);
            ViewCompat2.setSelectedIfChanged(fillAlignView, true);
            ViewCompat2.setSelectedIfChanged(centerAlignView, false);
        } else if ("CENTER".equals(align)) {
            ViewCompat2.setSelectedIfChanged(leftAlignView, false);
            ViewCompat2.setSelectedIfChanged(rightAlignView, false);
            ViewCompat2.setSelectedIfChanged(fillAlignView, false);
            ViewCompat2.setSelectedIfChanged(centerAlignView, true);
        }
    }

    /**
     * A value of 1 highlights verticalView and 0 highlights horizontalView, matching onClick; any
     * other value is stored but changes no highlight.
     */
    private void setDirectionSelected(int direction) {
        state.direction = direction;
        if (direction == 1){
            ViewCompat2.setSelectedIfChanged(horizontalView, false);
            ViewCompat2.setSelectedIfChanged(verticalView, true);
        }else if (direction == 0){
            ViewCompat2.setSelectedIfChanged(horizontalView, true);
            ViewCompat2.setSelectedIfChanged(verticalView, false);
        }
    }

    /**
     * Dispatches on the view id. Each branch updates state and highlight first and then fires the
     * matching callback, so a callback that reads copyState sees the new choice.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.vertical){
            setDirectionSelected(1);
            if (alignListener != null){
                alignListener.onVerticalSelected();
            }
        }else if (v.getId() == R.id.horizontal){
            setDirectionSelected(0);
            if (alignListener != null){
                alignListener.onHorizontalSelected();
            }
        }else if (v.getId() == R.id.left_align){
            setAlignSelected("LEFT");
            if (alignListener != null){
                alignListener.onLeftSelected();
            }
        }else if (v.getId() == R.id.right_align){
            setAlignSelected("RIGHT");
            if (alignListener != null){
                alignListener.onRightSelected();
            }
        }else if (v.getId() == R.id.fill_align){
            setAlignSelected("FILL");

            if (alignListener != null){
                alignListener.onFillSelected();
            }
        }else if (v.getId() == R.id.center_align){
            setAlignSelected("CENTER");

            if (alignListener != null){
                alignListener.onCenterSelected();
            }
        }
    }

    /**
     * The six selection callbacks come from onClick; the two spacing callbacks come from the seek
     * bars and carry the raw progress value.
     */
    public static interface AlignListener{
        void onVerticalSelected();

        void onHorizontalSelected();

        void onLeftSelected();

        void onRightSelected();

        void onFillSelected();

        void onCenterSelected();

        void onRowSpaceChanged(int progress);

        void onWordSpaceChanged(int progress);
    }

    /**
     * Plain mutable holder. align uses LEFT, RIGHT, FILL or CENTER, and direction uses 0 for
     * horizontal and 1 for vertical, as onClick sets them.
     */
    public static class AlignState {
        public String align = "LEFT";
        public int direction = 0;
        public int rowSpace;
        public int wordSpace;
    }
}
