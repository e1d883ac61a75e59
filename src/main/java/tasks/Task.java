package tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * A task that completes once: with a result, an exception or a cancellation. Completion happens
 * under lock, wakes the threads waiting on lock and runs the listeners.
 */
public class Task {
    public final Object lock = new Object();
    public boolean complete;
    public boolean canceled;
    public Exception exception;
    public Object result;
    public final List<Runnable> listeners = new ArrayList<>();

    /** Returns false, changing nothing, when the task is already complete. */
    public boolean trySetResult(Object result) {
        return tryComplete(result, false);
    }

    /** Returns false, changing nothing, when the task is already complete. */
    public boolean trySetCanceled() {
        return tryComplete(null, true);
    }

    private boolean tryComplete(Object result, boolean canceled) {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            this.result = result;
            this.canceled = canceled;
            lock.notifyAll();
            notifyListeners();
            return true;
        }
    }

    public void notifyListeners() {
        for (Runnable listener : listeners) {
            listener.run();
        }
    }
}
