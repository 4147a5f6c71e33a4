/*
 * Runs one of many unrelated deferred actions chosen by kind, with each case casting source to the
 * type that case expects, so the kind and object given to the constructor must match or run()
 * throws ClassCastException. Most cases act once and return. Case 21 loops over a task runner's
 * queue through drainQueue, and case 2 reposts itself on the view's animation loop until scrolling
 * stops. Case 0 relies on getInvalidatedTableIds, and case 16 on clearPreferences. Any kind
 * without its own case falls to the default branch, which writes a file.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;

import jp.ne.veltenia.Panecal.MainActivity;
import jp.ne.veltenia.Panecal.SplashActivity;

public final class DispatchRunnable2 implements Runnable {
    /**
     * Selects the branch of run(): values 0 to 28 each have their own case, and any other value
     * runs the default file-writing branch.
     */
    public final int kind;
    /**
     * Target of the chosen action; its runtime type must match the cast in the case that kind
     * selects.
     */
    public final Object source;

    public DispatchRunnable2(int n, Object object) {
        this.kind = n;
        this.source = object;
    }

    /**
     * Empties the group's M collection while holding this runnable's monitor, not the group's.
     */
    private final void clearPreferences() {
        synchronized (this) {
            ((PreferenceGroup) this.source).M.clear();
        }
    }

    /**
     * Takes tasks from the runner one at a time and runs each on the current thread until nextTask
     * returns null. Only the nextTask call is made under the runner's monitor, so the task body
     * runs without holding that lock.
     */
    private final void drainQueue() {
        while (true) {
            BackgroundTaskRunner runner = (BackgroundTaskRunner) this.source;
            ScheduledTask task;
            synchronized (runner) {
                task = runner.nextTask();
            }
            if (task == null) return;
            ScheduledTaskQueue queue = task.queue;
            // Throws NullPointerException before any logging or running if the task has no queue.
            queue.getClass();
            BackgroundTaskRunner taskRunner = (BackgroundTaskRunner) this.source;
            // Timing is measured only when FINE logging is enabled; otherwise startNanos stays -1
            // and is never read.
            boolean loggable = BackgroundTaskRunner.logger.isLoggable(Level.FINE);
            long startNanos;
            if (loggable) {
                startNanos = System.nanoTime();
                TaskLog.log(task, queue, "starting");
            } else {
                startNanos = -1L;
            }
            try {
                taskRunner.runTask(task);
            } catch (Throwable e) {
                // The finally block still logs the failure duration while the throwable
                // propagates, and the resubmitted copy of this runnable carries on draining the
                // queue.
                try {
                    // Hand the remaining work back to the executor before rethrowing.
                    ((ThreadPoolExecutor) taskRunner.backend.executor).execute(this);
                    throw e;
                } finally {
                    if (loggable) {
                        TaskLog.log(task, queue, ObjectsUtil.withPrefix(TaskLog.formatDuration(System.nanoTime() - startNanos), "failed a run in "));
                    }
                }
            }
            // Reached only after a successful run; the loop then asks for the next task.
            if (loggable) {
                TaskLog.log(task, queue, ObjectsUtil.withPrefix(TaskLog.formatDuration(System.nanoTime() - startNanos), "finished run in "));
            }
        }
    }

    /**
     * Collects the first column of every log row flagged invalidated = 1 into a set and closes the
     * cursor even if reading fails. cleanupStatement is executed only when the set is non-empty,
     * so an empty result leaves the log as it was. Whether this runs inside a transaction is the
     * caller's choice.
     */
    public HashSet getInvalidatedTableIds() {
        HashSet hashSet = new HashSet();
        Cursor cursor = ((TableInvalidationTracker) this.source).database.query(new SqlQuery(29, "SELECT * FROM room_table_modification_log WHERE invalidated = 1;", null, false));
        try {
            while (cursor.moveToNext()) {
                // Ids are autoboxed, and a repeated id is kept only once by the set.
                hashSet.add(cursor.getInt(0));
            }
        }
        finally {
            cursor.close();
        }
        if (hashSet.isEmpty()) return hashSet;
        ((TableInvalidationTracker) this.source).cleanupStatement.execute();
        return hashSet;
    }

    @Override
    public final void run() {
        // Loop index for case 14, reused in case 10 to hold the fader's animation state.
        int n = 0;
        switch (this.kind) {
            // holder.primary supplies the directory and holder.secondary the file name, and an
            // empty byte array is written as that file's contents.
            default: {
                PayloadHolder holder = (PayloadHolder) this.source;
                ReviewManagerHolder directoryHolder = (ReviewManagerHolder) holder.primary;
                String name = (String) holder.secondary;
                byte[] contents = new byte[0];
                File directory = (File) directoryHolder.directory;
                File file = new File(directory, name);
                FileOutputStream stream = null;
                // Writes the contents to a temporary file first, then moves it into place.
                try {
                    // The temporary file is created in the target directory, and its data is
                    // flushed and synced to disk before the rename gives it the final name.
                    File tempFile = File.createTempFile("tmp", null, directory);
                    stream = new FileOutputStream(tempFile);
                    stream.write(contents);
                    stream.flush();
                    stream.getFD().sync();
                    // A failed rename, or a failed setReadable(true, false) that would grant read
                    // access to every user, does not throw; the branch only evaluates an error
                    // code and the path and carries on.
                    if (tempFile.renameTo(file)) {
                        if (!file.setReadable(true, false)) {
                            ErrorCode code = ErrorCode.ASSERTION_ERROR;
                            file.getAbsolutePath();
                        }
                    } else {
                        ErrorCode code = ErrorCode.ASSERTION_ERROR;
                        file.getAbsolutePath();
                    }
                }
                catch (SecurityException | IOException exception) {
                    ErrorCode code = ErrorCode.ASSERTION_ERROR;
                    file.getAbsolutePath();
                }
                finally {
                    // stream is still null if createTempFile or the FileOutputStream constructor
                    // failed, so close is attempted only on a stream that was opened; a close
                    // failure is caught and not rethrown.
                    if (stream != null) {
                        try {
                            stream.close();
                        }
                        catch (IOException iOException) {
                            Log.getStackTraceString(iOException);
                        }
                    }
                }
                return;
            }
            case 28: {
                LoadTracker tracker = (LoadTracker) this.source;
                // The pending request is cleared on every run, but the finished flag lets this
                // path cancel both timers and call complete(null) only the first time.
                tracker.pendingRequest = null;
                if (tracker.finished) return;
                tracker.finished = true;
                ((TimerHandle) tracker.primaryTimer).cancel();
                ((TimerHandle) tracker.secondaryTimer).cancel();
                tracker.complete(null);
                return;
            }
            case 27: {
                ((ImageLoadCallback) this.source).onResult(new PayloadHolder(ErrorCode.BITMAP_DECODER_LOCAL_CACHE_FILE_NOT_FOUND, null, null, 7));
                return;
            }
            case 26: {
                // Throws NullPointerException if the registry's static instance has not been set.
                ServiceRegistry.instance.dispatcher.submit((PendingRequest) this.source);
                return;
            }
            case 25: {
                Worker worker = (Worker) this.source;
                try {
                    // g() runs synchronously on this thread; its return value goes to f.i, and a
                    // throwable from it goes to f.j instead of leaving run().
                    WorkResult result = worker.g();
                    worker.f.i(result);
                }
                catch (Throwable throwable) {
                    worker.f.j(throwable);
                }
                return;
            }
            case 24: {
                ((ViewDragController) this.source).setDragState(0);
                return;
            }
            case 23: {
                ActionMenuView actionMenuView = ((Toolbar) this.source).a;
                // The menu view or its presenter may be absent, and in that case nothing is shown.
                if (actionMenuView == null) return;
                OverflowMenuPresenter presenter = actionMenuView.t;
                if (presenter == null) return;
                presenter.showOverflowMenu();
                return;
            }
            case 22: {
                View view = ((TextInputLayout) this.source).c.g;
                // Performs a click, then jumpDrawablesToCurrentState skips any state-change
                // animation the click started.
                view.performClick();
                view.jumpDrawablesToCurrentState();
                return;
            }
            case 21: {
                this.drainQueue();
                return;
            }
            case 20: {
                ((StaggeredGridLayoutManager) this.source).D0();
                return;
            }
            case 19: {
                SplashActivity activity = (SplashActivity) this.source;
                Application application = activity.getApplication();
                // The intent is built with the application as context, and finish() removes the
                // splash from the back stack.
                activity.startActivity(new Intent(application, MainActivity.class));
                activity.finish();
                return;
            }
            case 18: {
                SearchView.SearchAutoComplete autoComplete = (SearchView.SearchAutoComplete) this.source;
                // The keyboard is requested only while the f flag is set, and the flag is cleared
                // afterwards, so each setting of the flag leads to a single request.
                if (!autoComplete.f) return;
                ((InputMethodManager) autoComplete.getContext().getSystemService("input_method")).showSoftInput(autoComplete, 0);
                autoComplete.f = false;
                return;
            }
            case 17: {
                ((PendingUpdater) this.source).applyUpdate();
                return;
            }
            case 16: {
                this.clearPreferences();
                return;
            }
            case 15: {
                ViewGroup listContainer = ((ListHostFragment) this.source).listContainer;
                listContainer.focusableViewAvailable(listContainer);
                return;
            }
            case 14: {
                StreamPeriod period = (StreamPeriod) this.source;
                SampleBuffer[] queues = period.queues;
                int length = queues.length;
                // Each queue is reset; where a queue holds a session, the session is released with
                // that queue's event dispatcher and its session and format are cleared.
                while (n < length) {
                    SampleBuffer queue = queues[n];
                    queue.reset(true);
                    SessionHandle session = queue.session;
                    if (session != null) {
                        session.release(queue.eventDispatcher);
                        queue.session = null;
                        queue.format = null;
                    }
                    ++n;
                }
                ExtractorHolder holder = period.extractorHolder;
                StreamExtractor extractor = (StreamExtractor) holder.extractor;
                // The extractor is released and dropped only if present, but the input reference
                // is cleared in either case.
                if (extractor != null) {
                    extractor.release();
                    holder.extractor = null;
                }
                holder.input = null;
                return;
            }
            case 13: {
                Object pending;
                // Takes the pending value and puts NOT_SET back under dataLock, then calls
                // setValue after the lock has been released.
                synchronized (((ObservableValue) this.source).dataLock) {
                    pending = ((ObservableValue) this.source).pendingData;
                    ((ObservableValue) this.source).pendingData = ObservableValue.NOT_SET;
                }
                ((ObservableValue) this.source).setValue(pending);
                return;
            }
            case 12: {
                ConnectionController controller = (ConnectionController) this.source;
                // The next connection becomes current and its slot is emptied before the open
                // action is queued under the name fireOpenConnection.
                controller.currentConnection = controller.nextConnection;
                controller.nextConnection = null;
                ConnectionCallback callback = new ConnectionCallback(controller, 1);
                controller.execute(new ConnectionAction(controller, callback, 2), "fireOpenConnection");
                return;
            }
            case 11: {
                ((LayoutRefresher) this.source).refresh(true);
                return;
            }
            case 10: {
                ScrollbarFader fader = (ScrollbarFader) this.source;
                ValueAnimator animator = fader.fadeAnimator;
                n = fader.animationState;
                // A fade-out starts from state 1, cancelling the running animator first, or from
                // state 2; any other state returns with nothing changed.
                if (n == 1) {
                    animator.cancel();
                } else if (n != 2) return;
                fader.animationState = 3;
                // Animates from the current value down to 0 over 500 ms; for example, a value of
                // 0.8 fades 0.8 to 0 in that time, with state set to 3.
                animator.setFloatValues(new float[]{((Float) animator.getAnimatedValue()).floatValue(), 0.0f});
                animator.setDuration(500L);
                animator.start();
                return;
            }
            case 9: {
                ((PendingActionHost) this.source).runPendingActions();
                return;
            }
            case 8: {
                AutoScrollListView listView = (AutoScrollListView) this.source;
                // The stored reference to this pending update is cleared before the drawable state
                // is refreshed.
                listView.stateUpdateRunnable = null;
                listView.drawableStateChanged();
                return;
            }
            case 7: {
                DialogHostFragment fragment = (DialogHostFragment) this.source;
                // Passes the fragment's dialog to its dismiss listener.
                fragment.dismissListener.onDismiss(fragment.dialog);
                return;
            }
            case 6: {
                ViewTransitionState state = (ViewTransitionState) this.source;
                // Ends the view's transition in its container before telling the listener it is
                // complete.
                state.container.endViewTransition(state.view);
                state.listener.onComplete();
                return;
            }
            case 5: {
                // Each early exit passes a FailureResult or RetryResult to worker.i.i; only the
                // path where constraints are met hands control to the delegate's future.
                ConstraintTrackingWorker worker = (ConstraintTrackingWorker) this.source;
                String className = null;
                Object argument = worker.b.b.a.get("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
                // A missing or non-String argument leaves className null, which TextUtils.isEmpty
                // treats the same as an empty name.
                if (argument instanceof String) {
                    className = (String) argument;
                }
                if (TextUtils.isEmpty(className)) {
                    WorkLogger.get().error(ConstraintTrackingWorker.k, "No worker to delegate to.");
                    worker.i.i(new FailureResult());
                    return;
                }
                WorkerInstantiator instantiator = worker.b.d;
                Context context = worker.a;
                WorkerParameters workerParameters = worker.f;
                // Throws NullPointerException if b.d is null, even though the createWorker call
                // itself is static.
                instantiator.getClass();
                // The delegate is stored in worker.j before the null test, so j is null after a
                // failed creation.
                if ((worker.j = WorkerInstantiator.createWorker(context, className, workerParameters)) == null) {
                    WorkLogger.get().debug(ConstraintTrackingWorker.k, "No worker to delegate to.");
                    worker.i.i(new FailureResult());
                    return;
                }
                WorkSpecStore store = WorkManagerInstance.getInstance(worker.a).workDatabase.workSpecDao();
                String workId = worker.b.a.toString();
                WorkSpecRecord workSpec = ((WorkSpecStoreImpl) store).findWorkSpec(workId);
                if (workSpec == null) {
                    worker.i.i(new FailureResult());
                    return;
                }
                Context appContext = worker.a;
                ConstraintChecker checker = new ConstraintChecker(appContext, WorkManagerInstance.getInstance(appContext).taskExecutor, worker);
                // The checker is given only this worker's own spec, so areConstraintsMet is asked
                // about that single id.
                checker.replaceWorkSpecs((Collection) Collections.singletonList(workSpec));
                if (!checker.areConstraintsMet(worker.b.a.toString())) {
                    WorkLogger.get().debug(ConstraintTrackingWorker.k, TextConcat.surround("Constraints not met for delegate ", className, ". Requesting retry."));
                    worker.i.i(new RetryResult());
                    return;
                }
                WorkLogger.get().debug(ConstraintTrackingWorker.k, TextConcat.concat("Constraints met for delegate ", className));
                try {
                    ResultFuture future = worker.j.c();
                    // The listener is registered with the b.c executor and runs once the
                    // delegate's future completes.
                    future.addListener(new DispatchTask(7, worker, future, false), worker.b.c);
                    return;
                }
                catch (Throwable throwable) {
                    Throwable[] throwables = new Throwable[]{throwable};
                    WorkLogger logger = WorkLogger.get();
                    String tag = ConstraintTrackingWorker.k;
                    logger.debug(tag, TextConcat.surround("Delegated worker ", className, " threw exception in startWork."), throwables);
                    // Under lock g, flag h decides the outcome: a set flag turns the startWork
                    // failure into a retry, otherwise the result is failure.
                    synchronized (worker.g) {
                        if (worker.h) {
                            WorkLogger.get().debug(tag, "Constraints were unmet, Retrying.");
                            worker.i.i(new RetryResult());
                            return;
                        }
                        worker.i.i(new FailureResult());
                        return;
                    }
                }
            }
            case 4: {
                ConfigFetchScheduler scheduler = (ConfigFetchScheduler) this.source;
                boolean shouldFetch;
                // shouldFetch is checked and fetching is set inside one block on the scheduler, so
                // no other code locking the scheduler can run between the two; the nested lock on
                // the same object is reentrant.
                synchronized (scheduler) {
                    shouldFetch = scheduler.shouldFetch();
                    if (shouldFetch) {
                        synchronized (scheduler) {
                            scheduler.fetching = true;
                        }
                    }
                }
                if (!shouldFetch) return;
                BackoffInfo backoff = scheduler.metadataStore.getBackoffInfo();
                long currentTimeMillis = System.currentTimeMillis();
                // While the backoff end time is still in the future, the fetch is rescheduled
                // instead of being run.
                if (new Date(currentTimeMillis).before(backoff.backoffEndTime)) {
                    scheduler.scheduleNextFetch();
                    return;
                }
                Task[] tasks = new Task[1];
                TaskSource taskSource = (TaskSource) scheduler.taskSource;
                PendingTask primary = taskSource.primaryTask();
                PendingTask secondary = taskSource.secondaryTask();
                // The combined task is kept in tasks[0] and passed, with the scheduler, to the
                // DispatchAdapter registered on the outer task.
                Task combined = tasks[0] = Tasks.g(primary, secondary).h(scheduler.executor, new FetchContinuation(scheduler, primary, secondary, 3));
                Tasks.g(tasks).g(scheduler.executor, new DispatchAdapter(12, scheduler, combined));
                return;
            }
            case 3: {
                BottomSheetSettler settler = (BottomSheetSettler) this.source;
                // posted is cleared first. While the drag controller still reports settling, the
                // settler continues toward targetState; otherwise, if behavior.N equals 2, it
                // calls C with targetState.
                settler.posted = false;
                BottomSheetBehavior behavior = (BottomSheetBehavior) settler.behavior;
                ViewDragController dragController = behavior.O;
                if (dragController != null && dragController.continueSettling()) {
                    settler.continueSettlingTo(settler.targetState);
                    return;
                }
                if (behavior.N != 2) return;
                behavior.C(settler.targetState);
                return;
            }
            case 2: {
                ListAutoScroller scroller = (ListAutoScroller) this.source;
                AutoScrollListView target = scroller.target;
                ScrollAnimation animation = scroller.animation;
                // Each run handles one frame of auto-scroll and does nothing once animating is
                // false.
                if (!scroller.animating) return;
                // A reset restarts the ramp from the current time, sets stopTime to -1 and sets
                // stopValue to 0.5.
                if (scroller.needsReset) {
                    scroller.needsReset = false;
                    long l = animation.startTime = AnimationUtils.currentAnimationTimeMillis();
                    animation.stopTime = -1L;
                    animation.lastDeltaTime = l;
                    animation.stopValue = 0.5f;
                }
                // Animating stops once stopTime is set and the current time has passed stopTime
                // plus rampDownDuration, or when shouldAnimate returns false.
                if (!(animation.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > animation.stopTime + animation.rampDownDuration || !scroller.shouldAnimate())) {
                    if (scroller.needsCancel) {
                        scroller.needsCancel = false;
                        long l = SystemClock.uptimeMillis();
                        // Action 3 is ACTION_CANCEL, sent once to the target before the scroll
                        // frames proceed.
                        MotionEvent event = MotionEvent.obtain(l, l, 3, 0.0f, 0.0f, 0);
                        target.onTouchEvent(event);
                        event.recycle();
                    }
                    // A lastDeltaTime of 0 causes an error report in place of scrolling, and this
                    // frame is not reposted.
                    if (animation.lastDeltaTime != 0L) {
                        long l = AnimationUtils.currentAnimationTimeMillis();
                        float f = animation.getValueAt(l);
                        long l2 = l - animation.lastDeltaTime;
                        animation.lastDeltaTime = l;
                        // The elapsed milliseconds are scaled by 4f - 4f² and velocityY. For
                        // example, f = 0.5 gives 2 - 1 = 1, so 16 ms at velocityY 2 scrolls 32; f
                        // at 0 or 1 gives no movement.
                        int delta = (int) (l2 * (f * 4.0f + -4.0f * f * f) * animation.velocityY);
                        scroller.listView.scrollListBy(delta);
                        WeakHashMap animatorMap = ViewSupport.animatorMap;
                        // Reposting this same runnable schedules the next frame.
                        target.postOnAnimation(this);
                        return;
                    }
                    FallbackHandler.reportError("Cannot compute scroll delta before calling start()");
                    return;
                }
                scroller.animating = false;
                return;
            }
            case 1: {
                HoverHostView view = (HoverHostView) this.source;
                // Drops any other queued copy of this runnable before replaying the last motion
                // event.
                view.removeCallbacks(this);
                MotionEvent event = view.previousMotionEvent;
                if (event == null) return;
                int actionMasked = event.getActionMasked();
                // Events whose action is ACTION_UP (1) or ACTION_HOVER_EXIT (10) are not replayed.
                // HOVER_MOVE (7) and HOVER_ENTER (9) are resent as 7, and any other action is
                // resent as ACTION_MOVE (2), with the previous event time.
                if (actionMasked != 10 && actionMasked != 1) {
                    view.sendMotionEvent(event, actionMasked != 7 && actionMasked != 9 ? 2 : 7, view.previousEventTime, false);
                }
                return;
            }
            case 0: {
                TableInvalidationTracker tracker = (TableInvalidationTracker) this.source;
                Lock closeLock = tracker.database.getCloseLock();
                Set invalidatedIds = null;
                try {
                    // Every early return below still releases the close lock through the finally
                    // block.
                    closeLock.lock();
                    if (!tracker.ensureInitialized()) {
                        return;
                    }
                    // compareAndSet both checks that a refresh was pending and clears the flag, so
                    // repeated requests lead to a single pass.
                    if (!tracker.refreshPending.compareAndSet(true, false)) {
                        return;
                    }
                    if (tracker.database.inTransaction()) {
                        return;
                    }
                    LocalDatabase database = tracker.database;
                    // Without write-ahead logging the read and cleanup run directly; with it they
                    // run inside a write transaction that is marked successful only if the read
                    // returns.
                    if (!database.mWriteAheadLoggingEnabled) {
                        invalidatedIds = this.getInvalidatedTableIds();
                    } else {
                        WritableDatabase writableDatabase = (WritableDatabase) database.getOpenHelper().getWritableDatabase();
                        writableDatabase.beginTransaction();
                        try {
                            invalidatedIds = this.getInvalidatedTableIds();
                            writableDatabase.setTransactionSuccessful();
                        }
                        finally {
                            writableDatabase.endTransaction();
                        }
                    }
                }
                catch (IllegalStateException | SQLiteException exception) {
                    // A closed or failing database is logged here, which leaves invalidatedIds
                    // null, so no observers are visited.
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", exception);
                }
                finally {
                    closeLock.unlock();
                }
                // Observers are visited only when at least one table id was collected.
                if (invalidatedIds == null) return;
                if (invalidatedIds.isEmpty()) return;
                // The observer collection is iterated under its own monitor, after the close lock
                // has been released.
                synchronized (tracker.observers) {
                    ObserverIterator iterator = (ObserverIterator) tracker.observers.iterator();
                    if (iterator.hasNext()) {
                        // Notifying a registered observer always ends in a NullPointerException.
                        ((ObserverEntry) ((Map.Entry) iterator.next()).getValue()).getClass();
                        throw null;
                    }
                }
                return;
            }
        }
    }
}
