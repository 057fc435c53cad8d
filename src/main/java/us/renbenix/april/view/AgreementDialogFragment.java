/*
 * A dialog that shows agreement text and reports the user's yes or no choice to the hosting
 * activity. After the layout is inflated, onViewCreated wires both buttons and builds the text.
 * Occurrences of two fixed phrases in the string resource become link spans, and clicking one asks
 * the activity to show the page named by that link. Both the choice and the link clicks reach the
 * activity only when it is a MainActivity; otherwise nothing happens.
 */
package us.renbenix.april.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import us.renbenix.april.MainActivity;
import us.renbenix.april.R;

public class AgreementDialogFragment extends DialogFragment {

    private TextView contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_agreement_dialog, container, false);
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // A ColorDrawable of 0 is fully transparent, so the window background behind the layout
        // does not show. This is done in onStart because the dialog's window exists by then.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contentView = (TextView) view.findViewById(R.id.text_content);
        view.findViewById(R.id.btn_yes).setOnClickListener(this::onAgreeClicked);
        view.findViewById(R.id.btn_no).setOnClickListener(this::onDisagreeClicked);
        showAgreementText();
    }

    private void onAgreeClicked(View view) {
        reportChoice(true);
    }

    private void onDisagreeClicked(View view) {
        reportChoice(false);
    }

    /**
     * Returns without effect when the fragment is detached and getActivity is null.
     */
    private void reportChoice(boolean agree) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).onAgreementResult(agree);
        }
    }

    private void showAgreementText() {
        String content = getResources().getString(R.string.agreement_dialog_content);

        // linked stays false when neither phrase occurs, and then the plain string is shown
        // without any HTML parsing.
        boolean linked = false;
        String agreement = "服务条款";
        if (content.contains(agreement)) {
            // Each phrase is wrapped in an anchor whose href is a fixed key, 'agreement' or
            // 'privacy'. Every occurrence of the phrase is replaced, not only the first.
            content = content.replace(agreement, "<a href='agreement' style='color:#FB72A0'>" + agreement + "</a>");
            linked = true;
        }
        String privacy = "隐私条款";
        if (content.contains(privacy)) {
            content = content.replace(privacy, "<a href='privacy' style='color:#FB72A0'>" + privacy + "</a>");
            linked = true;
        }
        if (!linked) {
            contentView.setText(content);
            return;
        }

        Spannable spannable = (Spannable) Html.fromHtml(content);
        contentView.setText(spannable);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        CharSequence text = contentView.getText();
        if (text instanceof Spannable) {
            // The link spans are collected from the parsed result. clearSpans then removes all
            // spans from the copy, so only the AgreementLinkSpans added below remain, each at its
            // anchor's original start and end.
            URLSpan[] urlSpans = spannable.getSpans(0, text.length(), URLSpan.class);
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            builder.clearSpans();
            for (URLSpan span : urlSpans) {
                builder.setSpan(new AgreementLinkSpan(span.getURL()), spannable.getSpanStart(span), spannable.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            contentView.setText(builder);
        }
    }

    class AgreementLinkSpan extends ClickableSpan {

        private String url;

        private AgreementLinkSpan(String url) {
            this.url = url;
        }

        /**
         * url holds the href key, so tapping the first phrase passes "agreement" to showPrivacy
         * and tapping the second passes "privacy".
         */
        @Override
        public void onClick(View widget) {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity)activity).showPrivacy(url);
            }
        }
    }
}
