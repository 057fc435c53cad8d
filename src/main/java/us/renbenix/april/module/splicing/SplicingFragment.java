/*
 * Shows a set of photos in one of two table views, a vertical one and a horizontal one, and swaps
 * between them when a button is pressed. onCreateView measures the photos against the display size
 * through SpicingDataMaker once. The resulting list is reused on every switch. switchSplicingView
 * renders the view it is about to show and hides the other.
 */
package us.renbenix.april.module.splicing;

import android.app.Fragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import us.renbenix.april.module.R;
import us.renbenix.april.module.splicing.data.SpicingDataMaker;
import us.renbenix.april.module.splicing.data.SplicingData;
import us.renbenix.april.module.splicing.ui.view.HorizontalSplicingTableView;
import us.renbenix.april.module.splicing.ui.view.SplicingTableView;

public class SplicingFragment extends Fragment implements View.OnClickListener {
    private List<SplicingData> splicingDataList;

    private SplicingTableView splicingTableView;
    private HorizontalSplicingTableView horizontalSplicingTableView;
    private String[] photoUris;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.splicing_layout, container, false);

        splicingTableView = (SplicingTableView) view.findViewById(R.id.splicing);

        horizontalSplicingTableView = (HorizontalSplicingTableView) view.findViewById(R.id.horizontal_splicing);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Passes the full display width and height, not the size of the views. photoUris is read
        // here, so it must hold the photos before the view is created.
        splicingDataList = SpicingDataMaker.makeSplicingDataList(photoUris, dm.widthPixels, dm.heightPixels);

        View switchBtn = view.findViewById(R.id.switch_splicing);
        switchBtn.setOnClickListener(this);
        // Calling the click handler once renders the first table; which one appears depends on the
        // initial visibility of the splicing view in the layout.
        onClick(switchBtn);
        return view;
    }

    /**
     * Decides by the vertical table's visibility: if it is shown, the horizontal one is rendered
     * and shown, otherwise the vertical one is. INVISIBLE, unlike GONE, keeps the hidden view's
     * layout space.
     */
    public void switchSplicingView() {
        if (splicingTableView.getVisibility() == View.VISIBLE) {
            horizontalSplicingTableView.render(splicingDataList);
            horizontalSplicingTableView.setVisibility(View.VISIBLE);
            splicingTableView.setVisibility(View.INVISIBLE);
        } else {
            splicingTableView.render(splicingDataList);
            splicingTableView.setVisibility(View.VISIBLE);
            horizontalSplicingTableView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_splicing:
                switchSplicingView();
                break;
        }

    }
}
