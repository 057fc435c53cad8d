/*
 * Keeps one shared intent request parsed from an incoming Intent, reports which action it carries,
 * and can open a named activity in another package. Callers first pass an Intent to parseIntent;
 * the action checks and startTargetActivity then read that stored request and return false or do
 * nothing while none is stored. As an Observable, it also lets holders broadcast data to
 * registered observers.
 */
package us.renbenix.april.module.common.intent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Observable;

public class IntentManager extends Observable {

    private static IntentManager instance;

    private IntentRequest request;

    public static boolean debugEnabled = false;

    private boolean enabled = false;

    public enum NavigationType{
        Normal("normal"),
        ThirdLayout("third_layout"),
        ThirdPoster("third_poster"),
        ThirdSplice("third_splice"),
        WebHepingInvite("web_heping_invite"),
        WebHepingJoin("web_heping_join");
        private String value;
        NavigationType(String value){
            this.value = value;
        }
        /**
         * True only for the three Third entries, compared by their string values; Normal and both
         * WebHeping entries give false.
         */
        public boolean isThirdInvoke(){
            return this.value.equals(ThirdLayout.value)|| this.value.equals(ThirdPoster.value) || this.value.equals(ThirdSplice.value);
        }
    }

    /**
     * Static and separate from the stored request; starts as Normal.
     */
    public static NavigationType navigationType=NavigationType.Normal;


    private IntentManager() {
    }

    public static IntentManager getInstance() {
        if (null == instance) {
            synchronized (IntentManager.class) {
                // Checking again inside the lock keeps a thread that waited from replacing the
                // instance another thread just built.
                if (null == instance) {
                    instance = new IntentManager();
                }
            }
        }
        return instance;
    }

    public static void clearInstance() {
        // The next getInstance call builds a fresh instance with no request.
        instance = null;
    }

    public void parseIntent(Intent intent) {
        this.request = IntentRequest.fromIntent(intent);
    }

    public boolean hasRequest() {
        return request != null;
    }

    public boolean isLayoutAction() {
        if (request == null) {
            return false;
        }
        return IntentRequest.Action.LAYOUT.equals(request.action);
    }

    public boolean isPosterAction() {
        if (request == null) {
            return false;
        }
        return IntentRequest.Action.POSTER.equals(request.action);
    }

    public boolean isSpliceAction(){
        if (request == null){
            return false;
        }
        return IntentRequest.Action.SPLICE.equals(request.action);
    }

    public IntentRequest getRequest() {
        return request;
    }

    public final void notifyChanged(Object data) {
        // Observable delivers only after setChanged, so without it no observer would receive the
        // data.
        setChanged();
        notifyObservers(data);
    }

    public void startTargetActivity(Context context, Bundle bundle) {
        if (request == null) {
            return;
        }
        if (TextUtils.isEmpty(request.packageName)) {
            return;
        }
        if (TextUtils.isEmpty(request.activity)) {
            return;
        }
        // Does nothing when the target is this app's own package.
        if (request.packageName.equals(context.getPackageName())) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(request.packageName, request.activity);
        intent.putExtras(bundle);
        // Needed when the context is not an Activity; the target opens in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public boolean isEnabled() {
        return enabled;
    }
}
