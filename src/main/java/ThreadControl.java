/**
 * What the Monitor needs to hold the workers to a share of the time.
 */
public class ThreadControl {

  public int threads;
  public int progressPercent;
  public Semaphore startLatch;
  public Semaphore finishLatch;
  public Worker[] workers;

}
