/*
 * Runs a subclass's doInBackground on a shared thread pool and hands the outcome back through one
 * static Handler. execute moves the status from 0 to 123, calls onPreExecute on the caller's
 * thread, stores the params and submits a FutureTask that wraps call(). call renames the worker
 * thread, runs doInBackground and sets the status to 88 when it ends. When the future settles,
 * done() posts 888 with the result or 444 on cancellation, and publishProgress posts 321. The
 * Handler turns these into onPostExecute, onCancelled and onProgressUpdate. A task can be executed
 * at most once.
 */
package com.calverex.android.geecloud.Util;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class AppAsyncTask<Params, Progress, Result> implements
        Callable<Result> {

    protected abstract String myName();

    private Params[] mParams;
    /**
     * Status codes: 0 not started, 123 submitted or running, 88 finished; execute and isFinished
     * branch on these values.
     */
    private byte mStatus = 0;
    private WeakReference<Thread> mThread;
    /**
     * Keeps 3 core threads and up to 256, and drops idle extra threads after 30 s. Threads beyond
     * the core are added only once 20 tasks are queued, and with the queue full and 256 threads
     * busy, execute is rejected with the default abort policy.
     */
    public static final ThreadPoolExecutor sExecutor = new ThreadPoolExecutor(
    		3,
    		256, 
            30 * 1000,
            TimeUnit.MILLISECONDS, 
            new LinkedBlockingQueue<Runnable>(20),
            new ThreadFactory() {
    			// Counter behind the names HybTask#1, HybTask#2 and so on, guarded by the
    			// synchronized newThread.
    			private int n = 0;

    			@Override
    			public synchronized Thread newThread(Runnable r) {
    				return new Thread(r, ("HybTask#" + ++n).intern());
    			}
    		}
    );
    private final FutureTask<Result> mFuture = new FutureTask<Result>(this) {
        @Override
        protected void done() {
            Result res = null;
            try {
                // Resolves to FutureTask.get, which does not block here because done() runs only
                // after the future settles.
                res = get();
            } catch (InterruptedException e) {
            } catch (ExecutionException e) {
                // An exception from doInBackground is rethrown on the worker thread, so neither
                // 888 nor 444 is posted for it.
                throw new RuntimeException(
                        "An error occured while executing doInBackground()",
                        e.getCause());
            } catch (CancellationException e) {
                // After a cancel, only onCancelled is reached; onPostExecute never runs.
                Message message = sHandler.obtainMessage(444, new Object[] {
                        AppAsyncTask.this, null });
                message.sendToTarget();
                return;
            } catch (Throwable t) {
                throw new RuntimeException(
                        "An error occured while executing doInBackground()", t);
            }
            Message message = sHandler.obtainMessage(888, new Object[] {
                    AppAsyncTask.this, res });
            message.sendToTarget();
        }
    };

    public final boolean isCancelled() {
        return mFuture.isCancelled();
    }

    public final void cancel() {
        // cancel(true) interrupts the worker only if call() is already running; the loop below
        // repeats the interrupt.
        mFuture.cancel(true);
        // Interrupts the worker up to 10 times, 10 ms apart, and stops once call() has finished.
        // If call() has not started yet, mThread is null and the exception ends the loop.
        for (int i = 1; i < 11; ++i) {
            try {
                synchronized (this) {
                    if (mStatus==88) break;
                    mThread.get().interrupt();
                }
                Thread.sleep(10);
            } catch (Exception e) {
                break;
            }
        }
    }

    public final Result get() throws InterruptedException, ExecutionException {
        return mFuture.get();
    }

    public final Result get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return mFuture.get(timeout, unit);
    }

    /**
     * Params are stored and the task submitted only after the status check, so a second call fails
     * before onPreExecute.
     */
    public final void execute(Params... params) {
        switch (mStatus) {
        case 0:
            mStatus = 123;
            break;
        case 88:
            throw new IllegalStateException(
                    "Cannot execute task: 任务已执行完毕,且只能执行一次!");
        case 123:
            throw new IllegalStateException("Cannot execute task: 任务正执行中...");
        }
        onPreExecute();
        mParams = params;
        sExecutor.execute(mFuture);
    }

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress value) {
    }

    protected void onCancelled() {
    }

    public final Result call() throws Exception {
        // Lowers the priority of the pooled thread for the whole run.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        final Thread t = Thread.currentThread();
        // The pool reuses threads, so the original name is saved and restored in the finally
        // block.
        final String n = t.getName().intern();
        this.mThread = new WeakReference<Thread>(t);
        final String myname = myName();
        // A name of "main" raises an Error; a null name leaves the thread name unchanged.
        if ("main".equals(myname)) {
            throw new Error("myName()函数返回不可以为main！");
        } else if (myname != null) {
            t.setName(myname);
        }
        try {
            return doInBackground(mParams);
        } finally {
            // Locks the same monitor as cancel(), so cancel sees either status 88 or a live thread
            // reference, never a half-cleared state.
            synchronized (this) {
                mStatus = 88;
                this.mThread.clear();
                this.mThread = null;
            }
            t.setName(n);
        }
    }

    /** 返回任务是否完成,true：执行完毕，false：执行未完成 */
    public boolean isFinished() {
        return mStatus == 88;
    }

    /**
     * Meant to be called from doInBackground; the value reaches onProgressUpdate on the Handler's
     * thread.
     */
    protected final void publishProgress(Progress value) {
        sHandler.obtainMessage(321, new Object[] { this, value }).sendToTarget();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that first initializes this class.
     */
    private static final Handler sHandler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // Every message carries {task, payload}; the payload is null for 444.
            Object[] objs = (Object[]) msg.obj;
            AppAsyncTask task = (AppAsyncTask) objs[0];
            switch (msg.what) {
            case 888:// onPostExecute
                task.onPostExecute(objs[1]);
                break;
            case 444:// onCancelled
                task.onCancelled();
                break;
            case 321:// onProgressUpdate
                task.onProgressUpdate(objs[1]);
                break;
            }
        }
    };
}
