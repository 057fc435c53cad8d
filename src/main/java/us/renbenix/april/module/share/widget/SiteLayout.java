/*
 * Builds the screen shown while and after an image is saved: a progress bar with a translucent
 * dialog, a saved panel, a row of share targets and rating and follow-up buttons. The host sets
 * the image path and listener, calls showSaving and showDialog, then stopSaving. When the progress
 * bar reports done, the dialog is dismissed and, 1500 ms later, the saving view fades out and the
 * saved view fades in. Share-site taps go to ShareTools or a system chooser. Other taps open the
 * store, open mail or are forwarded to OnSiteListener. Which action panel exists is decided once,
 * at construction, by whether IntentManager holds a request.
 */
package us.renbenix.april.module.share.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

import us.renbenix.april.appbase.util.AppTools;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.appbase.widget.AdsorbHorizontalScrollView;
import us.renbenix.april.appbase.widget.AutoProgressBar;
import us.renbenix.april.appbase.widget.TranslucentDialog;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.module.common.intent.IntentRequest;
import us.renbenix.april.module.rating.RatingManager;
import us.renbenix.april.module.share.tools.ShareTools;
import us.renbenix.common.log.Logger;
import us.renbenix.share.core.PGShareInfo;
import us.renbenix.share.core.PGShareListener;
import us.renbenix.share.core.ShareSite;

public class SiteLayout extends FrameLayout implements View.OnClickListener {

    public Context context;
    private Toolbar toolbar;
    private View savingView;
    private View savedView;
    private View contentView;
    private TextView titleView;

    private String sitePath;
    private AutoProgressBar progressBar;
    private TranslucentDialog shareDialog;

    private OnSiteListener siteListener;

    public SiteLayout(Context context) {
        this(context, null);
    }

    public SiteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Kept in a public field because the click handlers and sendFeedbackEmail start activities
        // and open the store with it.
        this.context = getContext();
        inflate(context, R.layout.share_site, this);
        initViews();
    }

    private void initViews() {
        shareDialog = new TranslucentDialog(getContext());
        toolbar = (Toolbar) ScreenUtil.findView(this, R.id.share_back);
        toolbar.setNavigationOnClickListener(this);

        contentView = ScreenUtil.findView(this, R.id.share_content);
        savingView = ScreenUtil.findView(this, R.id.share_saving);
        savedView = ScreenUtil.findView(this, R.id.share_saved);
        progressBar = ScreenUtil.findView(this, R.id.share_progress);
        // The listener fields are initialised at their declarations, which run before the
        // constructor body, so they are already non-null when initViews attaches them here.
        progressBar.setOnProgressListener(progressListener);

        titleView = ScreenUtil.findView(this, R.id.share_title);
        ((AdsorbHorizontalScrollView) ScreenUtil.findView(this, R.id.share_sites)).setOnAdsorbClickListener(siteClickListener);

        findViewById(R.id.save_score_bad).setOnClickListener(clickListener);
        findViewById(R.id.save_score_praise).setOnClickListener(clickListener);
        findViewById(R.id.save_score_app).setOnClickListener(clickListener);

        // opened by another app: offer to return to it, otherwise show the normal actions
        if (IntentManager.getInstance().hasRequest()) {
            // Inflating the stub replaces it, so only one panel exists: share_app is reachable
            // only in this branch and share_find only in the other, while share_again is wired in
            // both.
            View app = ((ViewStub) ScreenUtil.findView(this, R.id.share_stub_intent)).inflate();
            TextView share_app = (TextView) ScreenUtil.findView(app, R.id.share_app);
            IntentRequest request = IntentManager.getInstance().getRequest();
            // The label shown comes from the requesting package; if it is empty, a fixed app name
            // is used instead.
            String label = AppTools.getAppLabel(getContext(), request.packageName);
            if (request != null && !TextUtils.isEmpty(label)) {
                share_app.setText(ScreenUtil.getInstance().formatString(R.string.share_app, new String[]{label}));
            } else {
                share_app.setText(ScreenUtil.getInstance().formatString(R.string.share_app, new String[]{"Bestie"}));
            }
            share_app.setOnClickListener(clickListener);
            app.findViewById(R.id.share_again).setOnClickListener(clickListener);
        } else {
            View app = ((ViewStub) ScreenUtil.findView(this, R.id.share_stub_normal)).inflate();
            app.findViewById(R.id.share_again).setOnClickListener(clickListener);
            app.findViewById(R.id.share_find).setOnClickListener(clickListener);
        }
    }

    public View getBackView() {
        return toolbar;
    }

    public View getContentView() {
        return contentView;
    }

    public void setSitePath(String path) {
        this.sitePath = path;
    }

    public void setOnSiteListener(OnSiteListener listener) {
        this.siteListener = listener;
    }

    public void showSaved() {
        savedView.setVisibility(VISIBLE);
        // Jumps straight to the saved panel and sets the bar to 1000, without the delayed fade
        // used after a normal save.
        progressBar.setProgress(1000);
    }

    public void setShareContent(String shareContent) {
        titleView.setText(shareContent);
    }

    /**
     * Share outcomes are only logged; none of them changes the screen or reaches OnSiteListener.
     */
    private PGShareListener shareListener = new PGShareListener() {
        @Override
        public void onShareComplete(ShareSite shareSite, boolean isUploadPano) {
            Logger.log("ShareModule : onShareComplete");
        }

        @Override
        public void onShareError(ShareSite shareSite, Throwable throwable) {
            Logger.log("ShareModule : onShareError");
        }

        @Override
        public void onShareCancel(ShareSite shareSite) {
            Logger.log("ShareModule : onShareCancel");
        }
    };

    private void shareMore(PGShareInfo shareInfo) {
        if (shareInfo == null) {
            Logger.log("SiteLayout :shareMore: shareInfo is null");
        } else {
            String imgPath = shareInfo.getImageUri();
            File shareFile = new File(imgPath);
            if (shareFile.exists() && shareFile.isFile()) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(Intent.createChooser(intent, ScreenUtil.getInstance().getString(R.string.share_to)));

            } else {
                Logger.log("SiteLayout :shareMore: file is not exist");
            }
        }
    }

    private AdsorbHorizontalScrollView.HorizontalAdsorbClickListener siteClickListener = new AdsorbHorizontalScrollView.HorizontalAdsorbClickListener() {
        @Override
        public void onAdsorbClick(View view) {
            int id = view.getId();
            // Built on every tap, even for share_quality, and null when no site path is set; that
            // null is passed on to ShareTools unchanged.
            PGShareInfo shareInfo = getPGShareInfo();
            if (id == R.id.share_facebook) {
                ShareTools.share(SiteLayout.this.getContext(), ShareSite.FACEBOOK, shareInfo, shareListener);
            }

            if (id == R.id.share_twitter) {
                ShareTools.share(SiteLayout.this.getContext(), ShareSite.TWITTER, shareInfo, shareListener);
            }

            if (id == R.id.share_instagram) {
                ShareTools.share(SiteLayout.this.getContext(), ShareSite.INSTAGRAM, shareInfo, shareListener);
            }

            if (id == R.id.share_sinaweibo) {
                ShareTools.share(SiteLayout.this.getContext(), ShareSite.SINAWEIBO, shareInfo, shareListener);
            }

            if (id == R.id.share_wechat_moments) {
                ShareTools.share(SiteLayout.this.getContext(), ShareSite.WECHAT_MOMENTS, shareInfo, shareListener);
            }

            if (id == R.id.share_wechat_friends) {
                ShareTools.share(SiteLayout.this.getContext(), ShareSite.WECHAT_FRIENDS, shareInfo, shareListener);
            }

            if (id == R.id.share_qq) {
                ShareTools.share(SiteLayout.this.getContext(), ShareSite.QQ, shareInfo, shareListener);
            }

            if (id == R.id.share_qzone) {
                ShareTools.share(SiteLayout.this.getContext(), ShareSite.QZONE, shareInfo, shareListener);
            }

            if (id == R.id.share_more) {
                shareMore(shareInfo);
            }

            if (id == R.id.share_quality) {
                if (siteListener != null) {
                    siteListener.onQualityClick();
                }
            }
        }
    };

    /**
     * Runs when the bar finishes: the dialog is dismissed at once, and the view switch follows
     * after 1500 ms.
     */
    private AutoProgressBar.ProgressCallback progressListener = new AutoProgressBar.ProgressCallback() {
        @Override
        public void onProgressDone() {
            dismissDialog();
            switchToSaved(1500);
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            // Goes through the rating prompt first: if it is shown, onLater continues with
            // onAgainClick, but onRate does nothing, so choosing to rate never fires onAgainClick.
            if (id == R.id.share_again) {
                RatingManager.RatingResult result = new RatingManager.RatingResult() {
                    @Override
                    public void onLater() {
                        notifyAgain();
                    }

                    @Override
                    public void onRate() {
                    }
                };

                // continue right away when no rating prompt was shown
                boolean shown = RatingManager.getInstance().showIfNeeded(context, result);
                if (!shown) {
                    notifyAgain();
                }
            }

            if (id == R.id.share_app) {
                if (siteListener != null) {
                    siteListener.onAppClick();
                }
            }

            if (id == R.id.share_find) {
                if (siteListener != null) {
                    siteListener.onFindClick();
                }
            }

            if (id == R.id.save_score_bad) {
                sendFeedbackEmail();
            }

            if (id == R.id.save_score_praise) {
                // Opens this app's own store page, looked up by its package name.
                RatingManager.getInstance().openStore(context.getPackageName());
            }

            if (id == R.id.save_score_app) {
                // The store page opened depends only on the default locale's language code: "zh"
                // picks one package and every other language picks the other.
                String lang = Locale.getDefault().getLanguage();
                if (lang.equals("zh")) {
                    RatingManager.getInstance().openStore("us.renbenix.selfie");
                } else {
                    RatingManager.getInstance().openStore("us.renbenix.watermark");
                }
            }
        }
    };

    private void notifyAgain() {
        if (siteListener != null) {
            siteListener.onAgainClick();
        }
    }

    /**
     * Opens a mail app with a mailto address through ACTION_SENDTO; any exception, such as no app
     * handling mailto, is caught and only printed.
     */
    private void sendFeedbackEmail() {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:feedback@mail.example"));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Callbacks to the host; every call site checks for a null listener, so these taps do nothing
     * until setOnSiteListener is called.
     */
    public interface OnSiteListener {
        void onBackClick();

        void onAgainClick();

        void onQualityClick();

        void onAppClick();

        void onFindClick();
    }

    /**
     * Restarts the bar from 0 and starts its automatic progress; the saved view's visibility is
     * not touched here.
     */
    public void showSaving() {
        savingView.setVisibility(VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        progressBar.start();
    }

    /**
     * Returns a new object on each call holding just the image path, or null when the path is null
     * or empty.
     */
    public PGShareInfo getPGShareInfo() {
        if (TextUtils.isEmpty(sitePath)) {
            return null;
        }

        PGShareInfo shareInfo = new PGShareInfo();
        shareInfo.setImageUri(sitePath);
        return shareInfo;
    }

    public void stopSaving() {
        // Completing the bar leads to its done callback, which dismisses the dialog and schedules
        // the switch to the saved view.
        progressBar.completeProgress();
    }

    private void switchToSaved(long delay) {

        // The delayed task holds the layout only weakly, so a pending switch does not keep a
        // discarded layout alive; if it has been collected, the task does nothing.
        final WeakReference<SiteLayout> layoutRef = new WeakReference<SiteLayout>(this);
        Runnable switchRunnable = new Runnable() {
            @Override
            public void run() {
                SiteLayout layout = layoutRef.get();
                if (layout != null) {
                    Animation in = AnimationUtils.loadAnimation(layout.getContext(), R.anim.fade_in);
                    Animation out = AnimationUtils.loadAnimation(layout.getContext(), R.anim.fade_out);
                    layout.savingView.startAnimation(out);
                    layout.savedView.startAnimation(in);

                    layout.savingView.setVisibility(INVISIBLE);
                    layout.savedView.setVisibility(VISIBLE);
                }
            }
        };
        // A Handler made with no arguments uses the calling thread's Looper, so this must run on a
        // thread that has one.
        Handler handler = new Handler();
        handler.postDelayed(switchRunnable, delay);
    }

    @Override
    public void onClick(View v) {
        if (siteListener != null) {
            siteListener.onBackClick();
        }
    }

    public void showDialog() {
        // Both dialog methods check isShowing, so repeated show or dismiss calls have no extra
        // effect.
        if (shareDialog != null && !shareDialog.isShowing()) {
            shareDialog.show();
        }
    }

    public void dismissDialog() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

}
