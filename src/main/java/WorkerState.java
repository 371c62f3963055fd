/**
 * What a Worker runs and the latches it meets, as Benchmark fills them in.
 */
public class WorkerState {

  public int index;
  /** Task runs per round; Benchmark rescales it between rounds. */
  public int iterations;
  public int rounds;
  public Kernel task;
  public Semaphore startLatch;
  public Semaphore finishLatch;
  public Semaphore activityLatch;
  /** False while the Monitor holds the worker; checked before each task run. */
  public boolean active;

}
