/*
 * Base JobService whose subclasses supply startProcessing. onStartJob runs that work on a thread
 * named OS_JOBSERVICE_BASE, then calls jobFinished without rescheduling. A job with no extras is
 * finished at once.
 */
package app.ahelp;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.support.annotation.RequiresApi;

// Uses the JobService API added in Android SDK 21.
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
abstract class AHelpJobServiceBase extends JobService {

    abstract void startProcessing(JobService jobService, JobParameters jobParameters);


    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        boolean needsJobReschedule;

        if (jobParameters.getExtras() == null)
            needsJobReschedule = false;
        else {
            final AHelpJobServiceBase base = this;
            final JobParameters finalJobParameters = jobParameters;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    startProcessing(base, finalJobParameters);
                    jobFinished(finalJobParameters, false);
                }
            }, "OS_JOBSERVICE_BASE").start();
            // Returning true tells the scheduler that work goes on after onStartJob returns, so
            // the jobFinished call in the thread is what releases the job.
            needsJobReschedule = true;
        }

        return needsJobReschedule;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning true asks the system to reschedule a job that is stopped early.
        return true;
    }

}
