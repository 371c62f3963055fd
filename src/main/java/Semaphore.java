/**
 * A latch that counts its signals. An auto-reset latch keeps each signal for one wait. Otherwise
 * every signal is seen once by each waiting thread: its n-th wait returns once the latch has been
 * signaled n times, however late it starts waiting. Waits are not cut short by an interrupt; the
 * interrupt status is set again afterwards.
 */
public class Semaphore {

  private final boolean mAutoReset;
  private final ThreadLocal<int[]> mSeen = ThreadLocal.withInitial(() -> new int[1]);
  private int mSignals;

  public Semaphore(boolean pSignaled, boolean pAutoReset) {
    mAutoReset = pAutoReset;
    mSignals = pSignaled ? 1 : 0;
  }

  public synchronized void signal() {
    mSignals++;
    this.notifyAll();
  }

  public synchronized void awaitSignal() {
    int[] mySeen = mSeen.get();
    final int acSeen = mAutoReset ? 0 : mySeen[0];
    boolean myInterrupted = false;
    while (mSignals <= acSeen) {
      try {
        this.wait();
      } catch (InterruptedException ex) {
        myInterrupted = true;
      }
    }
    if (mAutoReset) mSignals--;
    else mySeen[0]++;
    if (myInterrupted) Thread.currentThread().interrupt();
  }

  public static void awaitAll(Semaphore[] pLatches) {
    for (Semaphore myLatch : pLatches) myLatch.awaitSignal();
  }

}
