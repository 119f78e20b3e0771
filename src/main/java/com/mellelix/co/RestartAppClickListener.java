/*
 * Dialog button handler that restarts the app: it schedules the splash screen to open shortly and
 * then ends the process.
 */
package com.mellelix.co;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

class RestartAppClickListener implements DialogInterface.OnClickListener {
    final LinkActivity activity;
    RestartAppClickListener(LinkActivity linkActivity) {
        activity = linkActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        Intent mStartActivity = new Intent(activity.getApplicationContext(), SplashActivity.class);
        // NEW_TASK is needed to start from the application context, and CLEAR_TASK makes the
        // splash the only activity in the new task.
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        int mPendingIntentId = 0;
        PendingIntent mPendingIntent = PendingIntent.getActivity(activity.getApplicationContext(), mPendingIntentId, mStartActivity,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager) activity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // The alarm fires 100 ms after the current wall-clock time; AlarmManager holds the
        // one-shot PendingIntent, so it still fires after System.exit ends the process.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        System.exit(2);
    }
}
