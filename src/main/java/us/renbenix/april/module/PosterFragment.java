/*
 * Poster editing fragment whose arguments carry the process key from newInstance. Once the view
 * exists, loadContent reads the key and pushes the first page onto the navigator. Type 0 opens
 * PosterPreviewFragment with no params. Any other type opens PosterRecommendFragment with the
 * key's 30-bit value under "key_home_to_recommend". loadContent is public and overridable, so
 * subclasses can choose a different first page.
 */
package us.renbenix.april.module;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import us.renbenix.april.appbase.controller.PageParams;
import us.renbenix.april.module.poster.recommend.PosterRecommendFragment;
import us.renbenix.april.module.preview.view.PosterPreviewFragment;

public class PosterFragment extends BaseEditFragment {

    public static PosterFragment newInstance(int processKey) {
        Bundle bundle = new Bundle();
        bundle.putInt("process_key", processKey);
        PosterFragment fragment = new PosterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public ViewGroup createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_poster, container, false);
        return rootView;
    }

    @Override
    public void setupContent() {
        loadContent();
    }

    public void loadContent() {
        int processKey = getProcessKey();
        // Example: key 0x40000003 has type 0x40000000, not 0, so the recommend page opens with
        // value 3.
        if (PosterActivity.ProcessKey.getType(processKey) == 0) {
            PosterPreviewFragment editFragment = new PosterPreviewFragment();
            editController.push(editFragment, null);
        } else {
            PageParams params = new PageParams();
            params.put("key_home_to_recommend", Integer.valueOf(PosterActivity.ProcessKey.getValue(processKey)));
            PosterRecommendFragment editFragment = new PosterRecommendFragment();
            editController.push(editFragment, params);
        }
    }

    /**
     * Falls back to 0 when arguments are absent, as when the fragment is created without
     * newInstance, which leads to the preview page.
     */
    public int getProcessKey() {
        Bundle data = getArguments();
        if (data == null) {
            return PosterActivity.ProcessKey.pack(0, 0);
        }
        return data.getInt("process_key", PosterActivity.ProcessKey.pack(0, 0));
    }

    @Override
    public void releaseContent() {
    }
}
