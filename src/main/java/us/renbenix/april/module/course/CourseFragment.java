/*
 * Shows a full-screen, untitled dialog with four bundled course images and a toolbar whose
 * navigation button dismisses it. onCreate sets the full-screen theme before the dialog is built.
 * onCreateView then removes the title, applies the HelpDialog window animation, inflates the
 * layout and loads each drawable into its ImageView through Glide.
 */
package us.renbenix.april.module.course;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import us.renbenix.april.module.R;

public class CourseFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getDialog is non-null only while the fragment is shown as a dialog, and
        // requestWindowFeature must run before the dialog's content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.HelpDialog;

        View root = inflater.inflate(R.layout.fragment_course, container);

        ImageView contentImage1 = (ImageView) root.findViewById(R.id.course_content_image1);
        // SOURCE keeps the original resource data in Glide's disk cache rather than the
        // transformed result.
        Glide.with(this).load(R.drawable.course_content_image1).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(contentImage1);
        ImageView contentImage2 = (ImageView) root.findViewById(R.id.course_content_image2);
        Glide.with(this).load(R.drawable.course_content_image2).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(contentImage2);
        ImageView contentImage3 = (ImageView) root.findViewById(R.id.course_content_image3);
        Glide.with(this).load(R.drawable.course_content_image3).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(contentImage3);
        ImageView contentImage4 = (ImageView) root.findViewById(R.id.course_content_image4);
        Glide.with(this).load(R.drawable.course_content_image4).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(contentImage4);

        Toolbar toolbar = (Toolbar) root.findViewById(R.id.course_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseFragment.this.dismiss();
            }
        });
        return root;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set here because DialogFragment builds its dialog from it later, in
        // onCreateDialog.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }


}
