/*
 * Schedules a repeating wall-clock alarm that starts this service. On each start the service calls
 * execute on every registered ServiceTask and then stops itself.
 */
package us.renbenix.april.module.common.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;

import us.renbenix.april.appbase.AppKeys;
import us.renbenix.common.log.Logger;

public class AlarmService extends Service {

    /**
     * With AppKeys.enabled set, the alarm repeats every 60 s after a 30 s first delay; otherwise
     * it repeats every 2 hours after a 5-minute first delay.
     */
    public static final long INTERVAL_MILLIS = AppKeys.enabled ? 60 * 1000 : 2 * 60 * 60 * 1000;
    public static final long FIRST_DELAY_MILLIS = AppKeys.enabled ? 30 * 1000 : 5 * 60 * 1000;

    public static void schedule(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmService.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated schedule calls match the same
        // PendingIntent, so setRepeating replaces the existing alarm rather than adding another.
        PendingIntent pendingIntent = PendingIntent.getService(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + FIRST_DELAY_MILLIS, INTERVAL_MILLIS, pendingIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log(" onStartCommand " + flags + "," + startId);
        List<ServiceTask> tasks = TaskRegistry.getInstance().getTasks();
        if (tasks != null && tasks.size() > 0) {
            for (ServiceTask task : tasks) {
                task.execute();
            }
        }else {
            Logger.log(" onStartCommand empty ");
        }
        // execute is called inline for each task, then the service stops; START_NOT_STICKY keeps
        // the system from restarting it before the next alarm.
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
