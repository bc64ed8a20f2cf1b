/*
 * Provides a shared background thread pool and a way to run tasks on the Android main thread.
 */
package app.tracking;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ThreadUtils {

    public static final ThreadPoolExecutor executor;

    public static final Handler mainHandler;

    static {
        // The pool size is max(cores, 5): 8 cores give 8 threads and 2 cores give 5, and the
        // bounded queue holds at most 128 waiting tasks.
        int count = Math.max(Runtime.getRuntime().availableProcessors(), 5);

        executor = new ThreadPoolExecutor(count,
                count,
                30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(128));

        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void runOnUiThread(Runnable r) {
        // On the main thread the task runs inline before this method returns; on any other thread
        // it is queued to run later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            r.run();
        }
        else {
            mainHandler.post(r);
        }
    }
}
