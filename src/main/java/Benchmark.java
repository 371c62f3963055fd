/**
 * Runs one timed benchmark in which each worker thread executes its own task while the calling
 * thread times the rounds through shared start and finish latches and one working latch per
 * worker. Setup methods elsewhere in the document fill tasks and threadCount, call runBenchmark,
 * then may rescale the score with scaleScore and set sampleSize. A monitor thread gets the same
 * latches and workers only when progressPercent lies strictly between 0 and 100.
 */
public class Benchmark { 

  /**
   * Must hold at least threadCount entries after threadCount is clamped to 1..64; entry i goes to
   * worker i.
   */
  public Kernel[] tasks = null;
  public int threadCount = 0;
  public boolean displayEnabled = false;
  public boolean extended = false;
  public int priority = 0;
  public int reserved = 0;
  public int progressPercent = 0;
  public long ticksPerSecond = 0;
  public int sampleSize = 0;
  public double score = 0d;
  
  public void scaleScore(double pFactor) {
    this.score *= pFactor;
  }
 
  public boolean runBenchmark() {
    long myElapsedTicks = 0;
    int myAdjustedIterations = 0;
    // Extended mode runs three rounds, so the second and third use recalibrated iteration counts.
    int myRepetitions = this.extended ? 3 : 1;
    boolean myValid = true;
    if (this.threadCount < 1) this.threadCount = 1;
    if (this.threadCount > 64) this.threadCount = 64;
    this.ticksPerSecond = Clock.ticksPerSecond();
    Semaphore myStartLatch = new Semaphore(false, false);
    Semaphore myFinishLatch = new Semaphore(false, false);
    Semaphore[] myWorkingLatches = new Semaphore[this.threadCount];
    WorkerState[] myWorkerStates = new WorkerState[this.threadCount];
    Worker[] myWorkers = new Worker[this.threadCount];
    int myOrigPriority = Thread.currentThread().getPriority();
    if (0 != this.priority) {
      Thread.currentThread().setPriority(
          (this.priority > 0) ? Thread.MAX_PRIORITY : Thread.MIN_PRIORITY);
    }
    // Outside 1..99 the monitor is still constructed but never started.
    boolean myThreadControlEnabled = ((this.progressPercent > 0) && (this.progressPercent < 100));
    ThreadControl myThreadControl = new ThreadControl();
    Monitor myMonitor = new Monitor(myThreadControl);
    if (myThreadControlEnabled) { 
      myThreadControl.threads = this.threadCount;
      myThreadControl.progressPercent = this.progressPercent;
      myThreadControl.startLatch = myStartLatch;
      myThreadControl.finishLatch = myFinishLatch;
      myThreadControl.workers = myWorkers;
      myMonitor.start();
    }
    for (int i = 0; i < this.threadCount; i++) {
      myWorkerStates[i] = new WorkerState();
      myWorkingLatches[i] = new Semaphore(false, true);
      myWorkerStates[i].index = i;
      myWorkerStates[i].iterations = 1;
      myWorkerStates[i].rounds = myRepetitions;
      myWorkerStates[i].task = this.tasks[i];
      myWorkerStates[i].startLatch = myStartLatch;
      myWorkerStates[i].finishLatch = myFinishLatch;
      myWorkerStates[i].activityLatch = myWorkingLatches[i];
      myWorkerStates[i].active = true;
      myAdjustedIterations += myWorkerStates[i].iterations;
      myWorkers[i] = new Worker(myWorkerStates[i]);
      myWorkers[i].start();
    }
    // The timed span runs from just after the finish latch is signalled until the working latches
    // are all awaited again; what the workers do in between rests on Worker.
    for (int i = 1; i <= myRepetitions; i++) {
      Semaphore.awaitAll(myWorkingLatches);
      myFinishLatch.signal();
      long myStarted = Clock.ticks();
      myStartLatch.awaitSignal();
      Semaphore.awaitAll(myWorkingLatches);
      myElapsedTicks = Clock.ticks() - myStarted;
      myStartLatch.signal();
      myFinishLatch.awaitSignal();
      // With a single round no recalibration happens, and myAdjustedIterations keeps the first
      // round's iterations.
      if (i < myRepetitions) { 
        myAdjustedIterations = 0;
        for (int j = 0; j < this.threadCount; j++) {
          if (0 != myElapsedTicks) {
            double mySecondsPerIteration =
                (double) myElapsedTicks / this.ticksPerSecond / myWorkerStates[j].iterations;
            // Scales every worker toward about 30 seconds per round from the one shared elapsed
            // time; e.g. 2 seconds for 1 iteration gives 15 iterations.
            myWorkerStates[j].iterations = (int) (30.0 / mySecondsPerIteration);
          }
          if (myWorkerStates[j].iterations < 1) myWorkerStates[j].iterations = 1;
          myAdjustedIterations += myWorkerStates[j].iterations;
        }
      } 
    }
    // The original priority comes back after the last round, before the joins.
    if (0 != this.priority)
      Thread.currentThread().setPriority(myOrigPriority);
    // An interrupted join is the only way the run is reported invalid.
    for (int i = 0; i < this.threadCount; i++) {
      try {
        myWorkers[i].join();
      } catch (InterruptedException ex) {
        myValid = false;
      }
    }
    // Gives calls per second per thread; e.g. 1000 ticks per second, 30000 elapsed ticks and 60
    // iterations over 4 threads give 0.5. A zero elapsed time leaves the previous score in place.
    if (myElapsedTicks != 0) {
      this.score = ((double) this.ticksPerSecond / myElapsedTicks * myAdjustedIterations / this.threadCount);
    }
    return myValid;
  }
  
}
