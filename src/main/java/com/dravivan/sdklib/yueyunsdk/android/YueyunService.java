package com.dravivan.sdklib.yueyunsdk.android;

import android.annotation.TargetApi;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.widget.Toast;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.utils.ServiceHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

/**
 * Android L系统中需要使用这个Service定时检测服务是否开启
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class YueyunService extends JobService {
    /**
     * Minimum gap between checks; any onStartJob within 60 s of the last handled one returns
     * false.
     */
    private static final long JOB_INTERVAL_MILLIS = 60*1000;
    /**
     * Measured with uptimeMillis, which stops during deep sleep. Starts at 0, so the first job
     * after boot may be skipped until uptime passes 60 s.
     */
    private long lastTime;
    /**
     * Stays the same on every getJobInfo, so each reschedule replaces the earlier job instead
     * of registering a new one.
     */
    private int jobId = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        YLog.d("onCreate()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        YLog.d("onStartCommand() intent:"+intent.toString()+" flags:"+flags+" startId:"+startId);
        scheduleJob(getJobInfo());
        //服务被杀死后不自动重启
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        YLog.d("onDestroy()");
        super.onDestroy();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        long instantTime = SystemClock.uptimeMillis();
        if (instantTime - lastTime < JOB_INTERVAL_MILLIS){
            return false;
        }
        lastTime = instantTime;
        boolean isCoreServiceWork = ServiceHelper.isCoreServiceRunning(this);
        YLog.d("onStartJob() isCoreServiceWork:"+isCoreServiceWork);
        // CoreService is restarted only for a logged-in user whose service is no longer running.
        if (!isCoreServiceWork && YueyunClient.isLoginStatus(this)) {
            ServiceHelper.startCoreService(this);
            if (YueyunConfigs.IS_DEBUG){
                Toast.makeText(this,"CoreService start",Toast.LENGTH_SHORT).show();
                YLog.d("onStartJob() -- CoreService start");
            }

        }

        // The work above is done synchronously, so returning false tells the scheduler the job
        // has finished.
        return false;
    }

    /**
     * Callback to indicate that the JobScheduler has decided to stop this job.
     *
     * @param params
     * @return true to indicate to the JobManager whether you'd like to reschedule
     * this job based on the retry criteria provided at job creation-time; false to
     * drop the job. Regardless of the value returned, your job must stop executing.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        // A stopped job schedules itself again under the same id, and also asks to be
        // rescheduled by returning true.
        scheduleJob(getJobInfo());
        return true;
    }

    public void scheduleJob(JobInfo info){
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(info);
    }

    public JobInfo getJobInfo(){
        JobInfo.Builder builder = new JobInfo.Builder(jobId,new ComponentName(this,YueyunService.class));
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        // Persisting across reboots requires the RECEIVE_BOOT_COMPLETED permission, or schedule
        // throws.
        builder.setPersisted(true);
        builder.setRequiresCharging(false);
        builder.setRequiresDeviceIdle(false);
        // The platform raises periods under its minimum, so the job runs far less often than every
        // 1000 ms.
        builder.setPeriodic(1000L);
        return builder.build();
    }
}
