/*
 * Drives Benchmark directly with tasks that sleep 50 ms. The tests check that workers run at the
 * thread priority that Benchmark.priority selects, and that the caller's own priority is back
 * afterwards. They check that the score stays within what 50 ms task runs allow, and that MathTask
 * and DoubleMandelbrot setup clamp the thread count to between 1 and 64.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(60)
class BenchmarkTest {

  private Benchmark mBm = new Benchmark();

  /**
   * Each task records the priority of the thread running it, then sleeps 50 ms; an interrupted
   * sleep makes that run return false.
   */
  private void sleepingTasks(int pThreads, AtomicInteger pPriority) {
    mBm.threadCount = pThreads;
    mBm.tasks = new Kernel[pThreads];
    for (int i = 0; i < pThreads; i++) {
      mBm.tasks[i] = () -> {
        pPriority.set(Thread.currentThread().getPriority());
        try {
          Thread.sleep(50);
        } catch (InterruptedException ex) {
          return false;
        }
        return true;
      };
    }
  }

  @Test
  void runsAtPriorityAndRestoresCallers() {
    final int acOwnPriority = Thread.currentThread().getPriority();
    AtomicInteger myTaskPriority = new AtomicInteger();
    // Priority 1 is expected to give MAX_PRIORITY and -1 to give MIN_PRIORITY.
    for (int myPriority : new int[] {1, -1}) {
      this.sleepingTasks(1, myTaskPriority);
      mBm.priority = myPriority;
      assertTrue(mBm.runBenchmark());
      assertEquals(myPriority > 0 ? Thread.MAX_PRIORITY : Thread.MIN_PRIORITY,
          myTaskPriority.get());
      assertEquals(acOwnPriority, Thread.currentThread().getPriority());
    }
  }

  @Test
  void timedSpanHoldsEveryTaskRun() {
    // Two workers each run one task of 50 ms: at most 20 runs a second per worker.
    this.sleepingTasks(2, new AtomicInteger());
    assertTrue(mBm.runBenchmark());
    // The lower bound of 5 leaves room for scheduling and start-up delays around the 20-run
    // ceiling.
    assertTrue(mBm.score > 5 && mBm.score <= 20, "score " + mBm.score);
  }

  @Test
  void clampsThreadsToSixtyFour() {
    mBm.threadCount = 100;
    assertTrue(MathTask.prepare(mBm));
    assertEquals(64, mBm.threadCount);
    assertTrue(mBm.score > 0);
    mBm.threadCount = 0;
    assertTrue(MathTask.prepare(mBm));
    assertEquals(1, mBm.threadCount);
    // Each Mandelbrot task strides by the clamped count, so every column is drawn.
    mBm.threadCount = 100;
    assertTrue(DoubleMandelbrot.setup(mBm));
    // Task 63 is the last of the 64 clamped tasks, and its strideX must equal that count.
    assertEquals(64, ((DoubleMandelbrot) mBm.tasks[63]).params.strideX);
  }

}
