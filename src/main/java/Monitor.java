/**
 * Holds the workers to progressPercent of the time: in each period it lets them run for that share
 * and holds them for the rest. It ends once every worker has ended, with none of them held.
 */
public class Monitor extends Thread {

  private static final long PERIOD_MILLIS = 100;

  private final ThreadControl mControl;

  public Monitor(ThreadControl pControl) {
    mControl = pControl;
  }

  @Override
  public void run() {
    // The first round opens only once every worker has started.
    mControl.finishLatch.awaitSignal();
    final long acRunMillis = PERIOD_MILLIS * mControl.progressPercent / 100;
    try {
      while (this.anyWorkerAlive()) {
        this.setWorkersActive(true);
        Thread.sleep(acRunMillis);
        this.setWorkersActive(false);
        Thread.sleep(PERIOD_MILLIS - acRunMillis);
      }
    } catch (InterruptedException ex) {
      // Stops holding; the workers are let run below.
    } finally {
      this.setWorkersActive(true);
    }
  }

  private boolean anyWorkerAlive() {
    for (int i = 0; i < mControl.threads; i++) {
      if (mControl.workers[i].isAlive()) return true;
    }
    return false;
  }

  private void setWorkersActive(boolean pActive) {
    for (int i = 0; i < mControl.threads; i++) mControl.workers[i].setActive(pActive);
  }

}
