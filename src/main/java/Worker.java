/**
 * A benchmark thread. Each round it signals its activity latch when ready, waits for Benchmark to
 * open the round on the finish latch, signals the start latch, runs its task iterations times and
 * signals its activity latch again when done.
 */
public class Worker extends Thread {

  private final WorkerState mState;

  public Worker(WorkerState pState) {
    mState = pState;
  }

  @Override
  public void run() {
    for (int myRound = 1; myRound <= mState.rounds; myRound++) {
      mState.activityLatch.signal();
      mState.finishLatch.awaitSignal();
      mState.startLatch.signal();
      // Read afresh each round: Benchmark rescales it between rounds.
      final int acIterations = mState.iterations;
      for (int i = 0; i < acIterations; i++) {
        this.awaitActive();
        mState.task.run();
      }
      mState.activityLatch.signal();
    }
  }

  /**
   * Lets the worker run its tasks, or holds it before its next task run.
   */
  public void setActive(boolean pActive) {
    synchronized (mState) {
      mState.active = pActive;
      mState.notifyAll();
    }
  }

  private void awaitActive() {
    synchronized (mState) {
      boolean myInterrupted = false;
      while (!mState.active) {
        try {
          mState.wait();
        } catch (InterruptedException ex) {
          myInterrupted = true;
        }
      }
      if (myInterrupted) this.interrupt();
    }
  }

}
