/*
 * Checks both Semaphore modes with helper threads that each wait a set number of times. On a
 * shared latch, a waiter that starts after a signal still passes it, while an early waiter needs a
 * second signal for its second wait. On an auto-reset latch, two signals release only two of three
 * waits.
 */
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(10)
class SemaphoreTest {

  /**
   * Starts a thread that calls awaitSignal pWaits times in a row, then ends.
   */
  private Thread awaiting(Semaphore pLatch, int pWaits) {
    Thread myThread = new Thread(() -> {
      for (int i = 0; i < pWaits; i++) pLatch.awaitSignal();
    });
    myThread.start();
    return myThread;
  }

  @Test
  void sharedLatchShowsEverySignalToEachWaiter() throws Exception {
    Semaphore myLatch = new Semaphore(false, false);
    Thread myEarly = this.awaiting(myLatch, 2);
    myLatch.signal();
    // A waiter that comes after the signal still sees it.
    Thread myLate = this.awaiting(myLatch, 1);
    myLate.join(5000);
    assertFalse(myLate.isAlive());
    myEarly.join(200);
    // A 200 ms join that returns with the thread still alive shows it is blocked on its second
    // wait.
    assertTrue(myEarly.isAlive());
    myLatch.signal();
    myEarly.join(5000);
    assertFalse(myEarly.isAlive());
  }

  @Test
  void autoResetLatchKeepsEachSignalForOneWait() throws Exception {
    Semaphore myLatch = new Semaphore(false, true);
    myLatch.signal();
    myLatch.signal();
    Thread myWaiter = this.awaiting(myLatch, 3);
    myWaiter.join(200);
    // Two signals cover two of the three waits, so the third wait keeps the thread alive until one
    // more signal.
    assertTrue(myWaiter.isAlive());
    myLatch.signal();
    myWaiter.join(5000);
    assertFalse(myWaiter.isAlive());
  }

}
