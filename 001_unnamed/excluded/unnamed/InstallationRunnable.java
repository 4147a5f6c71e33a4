/*
 * Runs installation work chosen by mode: modes 0 and 1 both call update, and any other mode runs a
 * full refresh cycle. That cycle reads the stored entry under two locks, then registers the entry
 * or fetches a new token depending on its status, writes the result back under the same locks,
 * caches the id, and reports the outcome. The register or fetch step runs outside the locks, so
 * the locks are held only for the store read and the store write.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Iterator;

public final class InstallationRunnable implements Runnable {
    public final int mode;
    public final InstallationsManager manager;

    public InstallationRunnable(InstallationsManager manager, int mode) {
        this.mode = mode;
        this.manager = manager;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                this.manager.update();
                break;
            case 1:
                this.manager.update();
                break;
            default:
                // The static lock serializes this read and the later write within the process,
                // while ProcessLock guards the store across processes. The release sits in finally
                // so that a failing read does not leave the process lock held, and it is skipped
                // when acquire returned null.
                Object lock = InstallationsManager.lock;
                InstallationEntry entry;
                synchronized (lock) {
                    AppHandle app = manager.app;
                    // ensureActive runs before the app's context is used to take the process lock.
                    app.ensureActive();
                    ProcessLock processLock = ProcessLock.acquire(app.context);
                    try {
                        entry = manager.store.read();
                    } finally {
                        if (processLock != null) {
                            processLock.release();
                        }
                    }
                }
                InstallationEntry updated;
                try {
                    int status = entry.status;
                    // Statuses 5 and 3 always go to register. Any other status returns early
                    // unless the validator reports the entry expired, in which case a token fetch
                    // runs.
                    if ((status != 5) && (status != 3)) {
                        if (!manager.validator.isExpired(entry)) {
                            return;
                        }
                        updated = manager.fetchToken(entry);
                    } else {
                        updated = manager.register(entry);
                    }
                } catch (InstallationException e) {
                    manager.notifyError(e);
                    return;
                }
                synchronized (lock) {
                    AppHandle app2 = manager.app;
                    app2.ensureActive();
                    ProcessLock processLock2 = ProcessLock.acquire(app2.context);
                    try {
                        manager.store.write(updated);
                    } finally {
                        if (processLock2 != null) {
                            processLock2.release();
                        }
                    }
                }
                synchronized (manager) {
                    if (manager.listeners.size() != 0 && !TextUtils.equals(entry.id, updated.id)) {
                        Iterator iterator = manager.listeners.iterator();
                        if (iterator.hasNext()) {
                            if (iterator.next() == null) {
                                throw null;
                            }
                            throw new ClassCastException();
                        }
                    }
                }
                // Only status 4 updates cachedId, and it does so under the manager's monitor, the
                // same monitor that guards listeners.
                if (updated.status == 4) {
                    String id = updated.id;
                    synchronized (manager) {
                        manager.cachedId = id;
                    }
                }
                // Status 5 is reported as an InstallationException, statuses 2 and 1 as an
                // IOException asking for a retry, and every other status goes to notifyState.
                int newStatus = updated.status;
                if (newStatus == 5) {
                    manager.notifyError(new InstallationException());
                } else if ((newStatus != 2) && (newStatus != 1)) {
                    manager.notifyState(updated);
                } else {
                    IOException iOException = new IOException("Installation ID could not be validated with the Firebase servers (maybe it was deleted). Firebase Installations will need to create a new Installation ID and auth token. Please retry your last request.");
                    manager.notifyError(iOException);
                }
                break;
        }
    }
}
