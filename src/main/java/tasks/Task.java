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
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            this.result = result;
            lock.notifyAll();
            notifyListeners();
            return true;
        }
    }

    /** Returns false, changing nothing, when the task is already complete. */
    public boolean trySetCanceled() {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            canceled = true;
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
