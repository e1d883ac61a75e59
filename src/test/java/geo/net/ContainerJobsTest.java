package geo.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import clock.Clock;
import component.Component;
import ratio.Fraction;
import ratio.RatioKey;
import tasks.Task;

public class ContainerJobsTest {
    private static class Part implements Component {
    }

    private static class SpecialPart extends Part {
    }

    @Test
    public void listOfComponentsTakesEverySpreadableKind() {
        List<Component> given = new ArrayList<>();
        GeoWorker worker = new GeoWorker(given);
        Part special = new SpecialPart();
        Part first = new Part();
        worker.addItem(special);
        worker.addAllFrom(new Component[]{first});
        worker.addAllFrom(List.of(new Part()));
        worker.addAllFrom((Iterable<Component>) () -> List.<Component>of(new Part()).iterator());
        worker.addAllFrom(List.of(new Part()).iterator());
        worker.addAllFrom(null);
        assertEquals(5, worker.size());
        assertTrue(given.isEmpty());
        assertSame(first, worker.findByClass(Part.class));
        assertSame(special, worker.findByClass(SpecialPart.class));
        assertNull(new GeoWorker(4).findByClass(Part.class));
        UnsupportedOperationException e = assertThrows(UnsupportedOperationException.class,
                () -> worker.addAllFrom("text"));
        assertEquals("Don't know how to spread class java.lang.String", e.getMessage());
    }

    @Test
    public void setResultCompletesTheTaskOnceAndWakesItsWaiters() throws InterruptedException {
        GeoWorker worker = new GeoWorker(5, null);
        Task task = (Task) worker.state;
        int[] runs = {0};
        task.listeners.add(() -> runs[0]++);
        Thread waiter = new Thread(() -> {
            synchronized (task.lock) {
                while (!task.complete) {
                    try {
                        task.lock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        waiter.start();
        worker.setResult("done");
        waiter.join(5000);
        assertFalse(waiter.isAlive());
        assertEquals("done", task.result);
        assertEquals(1, runs[0]);
        assertThrows(IllegalStateException.class, () -> worker.setResult("again"));
        assertThrows(IllegalStateException.class, () -> worker.setError(new Exception()));
        assertThrows(IllegalStateException.class, worker::ensureCancellable);
        assertEquals("done", task.result);
        assertNull(task.exception);
        assertFalse(task.canceled);
        assertEquals(1, runs[0]);
    }

    @Test
    public void setErrorAndEnsureCancellableCompleteTheirTasks() {
        GeoWorker failed = new GeoWorker(5, null);
        Exception error = new Exception("lost");
        failed.setError(error);
        assertSame(error, ((Task) failed.state).exception);
        assertThrows(IllegalStateException.class, failed::ensureCancellable);
        GeoWorker canceled = new GeoWorker(5, null);
        canceled.ensureCancellable();
        assertTrue(((Task) canceled.state).complete && ((Task) canceled.state).canceled);
    }

    @Test
    public void fractionIndexFilesFractionsByReducedRatio() {
        GeoWorker worker = new GeoWorker(6, null);
        assertTrue(worker.insertFraction(new Fraction(3, 6)));
        assertTrue(worker.insertFraction(new Fraction(1, 3)));
        assertTrue(worker.insertFraction(new Fraction(2, 4)));
        assertFalse(worker.insertFraction(new Fraction(2, 4)));
        assertEquals(Arrays.asList(new Fraction(2, 4), new Fraction(3, 6)),
                new ArrayList<>(worker.getFractionSet(RatioKey.of(1, 2))));
        assertEquals(Set.of(RatioKey.of(1, 2), RatioKey.of(2, 6)), new HashSet<>(worker.getKeys()));
        worker.clearCache();
        assertTrue(worker.getKeys().isEmpty());
    }

    /** A clock with a queue of timestamps: advancing to a time consumes the head if it is due. */
    private static class QueueClock implements Clock {
        final ArrayDeque<Long> timestamps;
        final long deadline;
        long seekedTo = -1;

        QueueClock(long deadline, Long... timestamps) {
            this.deadline = deadline;
            this.timestamps = new ArrayDeque<>(Arrays.asList(timestamps));
        }

        @Override
        public boolean advanceTo(long time) {
            return !timestamps.isEmpty() && timestamps.peek() <= time && timestamps.poll() != null;
        }

        @Override
        public boolean hasPending() {
            return !timestamps.isEmpty();
        }

        @Override
        public long nextTimestamp() {
            return timestamps.isEmpty() ? Long.MIN_VALUE : timestamps.peek();
        }

        @Override
        public long nextDeadline() {
            return deadline;
        }

        @Override
        public void seekAll(long time) {
            seekedTo = time;
        }
    }

    @Test
    public void clockGroupAdvancesDueClocksUntilNoneProgresses() {
        QueueClock a = new QueueClock(40, 10L, 20L, 50L);
        QueueClock b = new QueueClock(Long.MIN_VALUE, 15L, 60L);
        QueueClock idle = new QueueClock(25);
        GeoWorker group = new GeoWorker(new Clock[]{a, b, idle});
        assertEquals(10, group.nextTimestamp());
        assertEquals(25, group.nextDeadline());
        assertTrue(group.advanceTo(30));
        assertEquals(List.of(50L), new ArrayList<>(a.timestamps));
        assertEquals(List.of(60L), new ArrayList<>(b.timestamps));
        assertFalse(group.advanceTo(30));
        assertTrue(group.hasPending());
        group.seekAll(70);
        assertEquals(List.of(70L, 70L, 70L), List.of(a.seekedTo, b.seekedTo, idle.seekedTo));

        GeoWorker none = new GeoWorker(new Clock[]{new QueueClock(Long.MIN_VALUE)});
        assertFalse(none.hasPending());
        assertEquals(Long.MIN_VALUE, none.nextTimestamp());
        assertEquals(Long.MIN_VALUE, none.nextDeadline());
        assertFalse(none.advanceTo(100));
    }
}
