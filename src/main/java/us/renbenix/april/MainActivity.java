/*
 * Hosts the app's single main screen: it shows a splash fragment, then either forwards a
 * third-party request to the layout, poster or splice screen or shows the home fragment in the
 * same container. Every splash start (first creation or a new intent) ends in checkThirdIntent,
 * which reads whatever intent is current at that moment. Results from the forwarded screens return
 * through onActivityResult, which hands them back through IntentManager and finishes, or restarts
 * the home flow. A privacy web page and a non-cancelable agreement dialog take turns in the
 * welcome_privacy area.
 */
package us.renbenix.april;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import us.renbenix.april.appbase.BaseFragment;
import us.renbenix.april.appbase.permission.PermissionActivity;
import us.renbenix.april.install.AppDataInstaller;
import us.renbenix.april.module.LayoutActivity;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.module.util.BitmapUtils2;
import us.renbenix.april.poster.PosterPrefs;
import us.renbenix.april.startup.ActivityNavigator;
import us.renbenix.april.view.AgreementDialogFragment;
import us.renbenix.april.view.HomeFragment;
import us.renbenix.april.view.PrivacyFragment;
import us.renbenix.april.view.SplashFragment;
import us.renbenix.common.log.Logger;
import us.renbenix.resource.poster.PGPosterAPI;
import us.renbenix.resource.store.utils.NetworkUtils;

public class MainActivity extends PermissionActivity {
    // 缓存当前页面
    BaseFragment currentFragment;
    private PrivacyFragment privacyFragment;
    private AgreementDialogFragment agreementDialog;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // The splash is shown before data install and poster pulling start, so main_container
        // already holds a fragment while they run.
        setContentView(R.layout.activity_layout);
        launchSplash();
        AppDataInstaller.getInstance().install(this);
        pullPosterTree();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one so that checkThirdIntent, run when the new splash
        // finishes, parses this request instead of the first one.
        setIntent(intent);
        launchSplash();
    }

    @Override
    protected void onCleanup() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Starts a resource-tree pull at most once per hour: 3600 * 1000 ms is one hour. If the last
     * pull was 30 minutes ago, the difference is 1,800,000, which is not above 3,600,000, so the
     * pull is skipped. With no network the method returns before reading the timestamp, so the
     * stored time is left as it was.
     */
    private void pullPosterTree() {
        if (!NetworkUtils.hasInternet(this)) {
            return;
        }

        long time = PosterPrefs.getPullPosterTime(this);
        if (System.currentTimeMillis() - time > 3600 * 1000) {
            PGPosterAPI.getInstance().startPullResourceTree();
            // The time is saved only after a pull has been started.
            PosterPrefs.setPullPosterTime(this, System.currentTimeMillis());
        } else {
            Logger.info("MainActivity :checkPullTree: skip");
        }
    }

    @Override
    public void onBackPressed() {
        // While the privacy page is visible, back returns to the agreement dialog instead of
        // leaving the activity.
        if (privacyFragment != null && privacyFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().hide(privacyFragment).commitAllowingStateLoss();
            showPrivacy(null);
            return;
        }
        if (null == currentFragment) {
            super.onBackPressed();
        } else if (currentFragment.handleBackPressed()) {
            Logger.info("MainActivity :onBackPressed:");
        } else {
            super.onBackPressed();
        }
    }

    protected void launchSplash() {
        showSplash();
    }

    protected void checkThirdIntent() {
        IntentManager.getInstance().parseIntent(getIntent());
        // The checks run in order (layout, then poster, then splice), so only the first match is
        // launched. Layout uses request code defaultLayoutMode, while poster and splice use 0, and
        // onActivityResult matches on these codes.
        if (IntentManager.getInstance().isLayoutAction()) {         //第三方调用  布局入口
            ActivityNavigator.startLayoutActivity(MainActivity.this, getIntent().getExtras(), LayoutActivity.defaultLayoutMode);
            // Zero for both animations removes the transition, so the hand-off from the splash is
            // not animated.
            overridePendingTransition(0, 0);
        } else if (IntentManager.getInstance().isPosterAction()) { //第三方调用  海报入口
            ActivityNavigator.startPosterActivity(MainActivity.this, getIntent().getExtras(), 0);
            overridePendingTransition(0, 0);
        } else if (IntentManager.getInstance().isSpliceAction()) {//第三方调用  拼图入口
            ActivityNavigator.startSpliceActivity(MainActivity.this, getIntent().getExtras(), 0);
            overridePendingTransition(0, 0);
        } else {                                            //非第三方调用 海报拼图
            Logger.info("HomeFragment :checkThirdIntent: 非三方调用 海报拼图");
            HomeFragment fragment = new HomeFragment();
            // Once a fragment (normally the splash) is in the container, the home fragment
            // replaces it, and the outgoing fragment's view is also set invisible.
            if (currentFragment != null) {
                replaceFragment(R.id.main_container, fragment);
                View view = currentFragment.getView();
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            } else {
                addFragment(R.id.main_container, fragment);
            }

            currentFragment = fragment;
        }
    }

    /**
     * Each call adds a new splash fragment on top of whatever is in main_container. When it
     * finishes, checkThirdIntent decides where to go next.
     */
    protected void showSplash() {
        SplashFragment splashFragment = new SplashFragment();
        splashFragment.setFinishListener(new SplashFragment.OnSplashFinishedListener() {
            @Override
            public void onFinished() {
                checkThirdIntent();
            }
        });
        addFragment(R.id.main_container, splashFragment);
        currentFragment = splashFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //海报的取消返回  Result == 0
        if ((requestCode == LayoutActivity.defaultLayoutMode ||
                requestCode == 0) &&
                resultCode == RESULT_CANCELED) {
            // The cancellation is passed back to the caller through IntentManager, and this
            // activity then closes.
            Bundle bundle = new Bundle();
            bundle.putInt("result_code", RESULT_CANCELED);
            IntentManager.getInstance().startTargetActivity(this, bundle);
            finish();
        }

        //海报的正常保存返回 Result == -1
        if ((requestCode == LayoutActivity.defaultLayoutMode || requestCode == LayoutActivity.currentLayoutMode ||
                requestCode == 0 || requestCode == 1) &&
                resultCode == RESULT_OK) {
            // The saved image is sent back both as its path and as PNG bytes, decoded through
            // BitmapUtils2.decodeScaled with 50 * 1024 as its size argument.
            String resultPath = data.getExtras().getString("result_path");
            byte[] resultData = BitmapUtils2.toPngBytes(BitmapUtils2.decodeScaled(resultPath, 50 * 1024));
            Bundle bundle = new Bundle();
            bundle.putInt("result_code", RESULT_OK);
            bundle.putString("result_path", resultPath);
            bundle.putByteArray("result_data", resultData);
            IntentManager.getInstance().startTargetActivity(this, bundle);
            finish();
        }
        //海报的回退返回 Result == 1
        if (resultCode == RESULT_FIRST_USER &&
                (requestCode == LayoutActivity.defaultLayoutMode || requestCode == LayoutActivity.currentLayoutMode ||
                        requestCode == 0 || requestCode == 1)) {
            // Replacing the intent with a plain ACTION_MAIN makes checkThirdIntent match none of
            // the third-party actions, so the home fragment is shown instead.
            setIntent(new Intent(Intent.ACTION_MAIN));
            checkThirdIntent();
        }
    }

    public void onAgreementResult(boolean result) {
        // Either result dismisses the dialog.
        if (result == false) {
            dismissAgreementDialog();
        } else {
            dismissAgreementDialog();
        }
    }

    public void showPrivacy(String url) {
        // A null url switches back from the privacy page to the agreement dialog and hides the
        // privacy container.
        if (url == null) {
            showAgreementDialog();
            findViewById(R.id.welcome_privacy).setVisibility(View.INVISIBLE);
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            privacyFragment = (PrivacyFragment) fragmentManager.findFragmentByTag("agreement_url");
            if (privacyFragment == null) {
                privacyFragment = new PrivacyFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                privacyFragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.welcome_privacy, privacyFragment).commitAllowingStateLoss();
            } else {
                privacyFragment.loadPage(url);
                fragmentManager.beginTransaction().show(privacyFragment).commitAllowingStateLoss();
            }

            // The privacy page and the agreement dialog are not shown together, so opening the
            // page dismisses the dialog.
            findViewById(R.id.welcome_privacy).setVisibility(View.VISIBLE);
            if (agreementDialog != null) {
                agreementDialog.dismissAllowingStateLoss();
                agreementDialog = null;
            }
        }
    }

    public void showAgreementDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The lookup by tag stops a second dialog from being stacked when one is already attached,
        // for example after the activity is recreated.
        agreementDialog = (AgreementDialogFragment) fragmentManager.findFragmentByTag("agreement_dialog");
        if (agreementDialog == null) {
            agreementDialog = new AgreementDialogFragment();
            // Not cancelable, so back presses and outside touches cannot close it;
            // onAgreementResult has to be called to dismiss it.
            agreementDialog.setCancelable(false);
            agreementDialog.setAllowEnterTransitionOverlap(false);
            agreementDialog.setAllowReturnTransitionOverlap(false);
            agreementDialog.show(fragmentManager, "agreement_dialog");
        }
    }

    private void dismissAgreementDialog() {
        if (agreementDialog != null) {
            agreementDialog.dismissAllowingStateLoss();
        }
        // The field is cleared even when it was already null, so showPrivacy will not later try to
        // dismiss a stale dialog.
        agreementDialog = null;
    }
}
