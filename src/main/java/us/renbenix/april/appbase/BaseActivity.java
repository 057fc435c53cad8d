/*
 * Template base for screens that fixes the order of the setup and teardown hooks around the
 * framework calls.
 */
package us.renbenix.april.appbase;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * 所有界面的基类：创建时调用 initContent，销毁时调用 onCleanup
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // beforeCreate runs before super.onCreate, so settings that must precede it, such as
        // window features, take effect.
        beforeCreate();
        super.onCreate(savedInstanceState);
        // initContent runs after super.onCreate, so fragments restored from savedInstanceState
        // already exist.
        initContent(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // onCleanup runs before super.onDestroy, while views and fragments are still attached.
        onCleanup();
        super.onDestroy();
    }

    /**
     * super.onCreate 之前调用（如设置方向）
     */
    protected void beforeCreate() {
    }

    protected abstract void initContent(Bundle savedInstanceState);

    /**
     * 界面销毁时释放资源
     */
    protected void onCleanup() {
    }

    protected void addFragment(int containerId, Fragment fragment) {
        // commitAllowingStateLoss avoids an exception after onSaveInstanceState, at the cost of
        // the change being lost if the activity is later restored.
        getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment)
                .commitAllowingStateLoss();
    }

    protected void replaceFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .commitAllowingStateLoss();
    }
}
