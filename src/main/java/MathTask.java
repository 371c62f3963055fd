/**
 * Synthetic arithmetic workload used as a benchmark kernel: run walks through a fixed sequence of
 * floating-point mixing, integer branching, trigonometric and exponent loops, and one factor
 * passed at construction sets every loop length. Each instance keeps its own accumulators and
 * index fields, so worker threads share no state. prepare builds one instance per thread with
 * factor 640, runs the benchmark and scales the per-thread rate by 640 times the thread count.
 */
public class MathTask implements Kernel {

  private double acc0;
  private double acc1;
  private double acc2;
  private double acc3;

  private double angle;
  private double phase;
  private double mix;
  private double decay;
  private double exponentDivisor;
  private double scale;
  
  /**
   * Reused as scratch by several phases; the index-driven phases write only positions 0 to 2.
   */
  private double[] quaternion = new double[4];

  private int warmupSteps;
  private int loopCount;
  private int nestedCount;
  private int largeLoopCount;
  private int emptyLoopCount;
  private int sweepCount;
  private int trigSteps;
  private int mixSteps;
  private int permuteSteps;
  private int rotateSteps;
  private int powSteps;

  private int idxA;
  private int idxB;
  private int idxC;
  
  /**
   * Each count is a multiple of pFactor; with 640 the warmup runs 1280 steps and the pair-mixing
   * loop 512000.
   */
  MathTask(int pFactor) {
    this.decay = 0.499975;
    this.exponentDivisor = 0.50025;
    this.scale = 2d;
    this.warmupSteps = 2 * pFactor;
    this.loopCount = 10 * pFactor;
    this.nestedCount = 14 * pFactor;
    this.largeLoopCount = 345 * pFactor;
    this.emptyLoopCount = 0 * pFactor;
    this.sweepCount = 95 * pFactor;
    this.trigSteps = 32 * pFactor;
    this.mixSteps = 800 * pFactor;
    this.permuteSteps = 616 * pFactor;
    this.rotateSteps = 0 * pFactor;
    this.powSteps = 93 * pFactor; 
  }
  
  @Override
  public boolean run() {
    int idx;

    this.acc0 = 1d;
    this.acc3 = this.acc2 = this.acc1 = -1d;
    // Each line reads values already updated earlier in the same step, so the four updates run in
    // sequence, not simultaneously.
    for (idx = 1; idx <= this.warmupSteps; idx++) {
      this.acc0 = decay * (acc0 + acc1 + acc2 - acc3);
      this.acc1 = decay * (acc0 + acc1 - acc2 + acc3);
      this.acc2 = decay * (acc0 - acc1 + acc2 + acc3);
      this.acc3 = decay * (-acc0 + acc1 + acc2 + acc3);
    }

    this.quaternion[0] = 1d;
    this.quaternion[3] = this.quaternion[2] = this.quaternion[1] = -1d;
    for (idx = 1; idx <= this.loopCount; idx++) {
      this.quaternion[0] = decay * (quaternion[0] + quaternion[1] + quaternion[2] - quaternion[3]);
      this.quaternion[1] = decay * (quaternion[0] + quaternion[1] - quaternion[2] + quaternion[3]);
      this.quaternion[2] = decay * (quaternion[0] - quaternion[1] + quaternion[2] + quaternion[3]);
      this.quaternion[3] = decay * (-quaternion[0] + quaternion[1] + quaternion[2] + quaternion[3]);
    }

    for (idx = 1; idx <= this.nestedCount; idx++)
      this.mixQuad(this.quaternion);

    this.idxA = 1;
    // idxA alternates: a step starting from 1 ends at 0, and the next step ends at 1.
    for (idx = 1; idx <= this.largeLoopCount; idx++) {
      if (this.idxA == 1)
        this.idxA = 2;
      else
        this.idxA = 3;
      if (this.idxA > 2)
        this.idxA = 0;
      else
        this.idxA = 1;
      if (this.idxA < 1)
        this.idxA = 1;
      else
        this.idxA = 0;
    }

    for (idx = 1; idx <= this.emptyLoopCount; idx++)
      ;

    this.idxA = 1;
    this.idxB = 2;
    this.idxC = 3;
    // Starting from 1, 2 and 3, each step gives 1, 2 and 3 again (idxA = 1·1·1, idxB = 6 - 4), so
    // the writes always land on quaternion[1] and quaternion[0], both set to 6.
    for (idx = 1; idx <= this.sweepCount; idx++) {
      this.idxA = this.idxA * (this.idxB - this.idxA) * (this.idxC - this.idxB);
      this.idxB = this.idxC * this.idxB - (this.idxC - this.idxA) * this.idxB;
      this.idxC = (this.idxC - this.idxB) * (this.idxB + this.idxA);
      this.quaternion[this.idxC - 2] = this.idxA + this.idxB + this.idxC;
      this.quaternion[this.idxB - 2] = this.idxA * this.idxB * this.idxC;
    }

    this.phase = this.angle = 0.5;
    this.mix = 1d;
    // phase is updated with the angle computed just before it in the same step.
    for (idx = 1; idx <= this.trigSteps; idx++) {
      this.angle = decay * Math.atan(scale * Math.sin(this.angle) * Math.cos(this.angle)
    								/ (Math.cos(this.angle + this.phase) + Math.cos(this.angle - this.phase) - this.mix));
      this.phase = decay * Math.atan(scale * Math.sin(this.phase) * Math.cos(this.phase)
      								/ (Math.cos(this.angle + this.phase) + Math.cos(this.angle - this.phase) - this.mix));
    }

    this.mix = this.phase = this.angle = 1d;
    // angle and phase stay at 1, so every call returns the same value, about 0.9999375.
    for (idx = 1; idx <= this.mixSteps; idx++)
      this.mix = this.mixPair(this.angle, this.phase);

    this.idxA = 0;
    this.idxB = 1;
    this.idxC = 2;
    this.quaternion[this.idxA] = 1d;
    this.quaternion[this.idxB] = 2d;
    this.quaternion[this.idxC] = 3d;
    for (idx = 1; idx <= this.permuteSteps; idx++)
      this.rotateState();

    this.idxA = 2;
    this.idxB = 3;
    for (idx = 1; idx <= this.rotateSteps; idx++) {
      this.idxA += this.idxB;
      this.idxB = this.idxA + this.idxB;
      this.idxA = this.idxB - this.idxA;
      this.idxB = this.idxB - this.idxA - this.idxA;
    }

    this.angle = 0.75d;
    // Each step raises angle to the power 1/(2·0.50025), about 0.9995, so from 0.75 it creeps
    // toward 1, reaching about 0.7501 after one step.
    for (idx = 1; idx <= this.powSteps; idx++) {
      this.angle = Math.sqrt(Math.exp(Math.log(this.angle) / this.exponentDivisor));
    }
    return true;
  }
  
  public static boolean prepare(Benchmark acBm) {
    acBm.threadCount = Math.max(1, Math.min(64, acBm.threadCount));
    acBm.tasks = new MathTask[acBm.threadCount];
    final int myIterationCount = 640;
    for (int i = 0; i < acBm.threadCount; i++) {
      acBm.tasks[i] = new MathTask(myIterationCount);
    }
    boolean myValid = acBm.runBenchmark();
    // runBenchmark's score counts calls of run per second per thread, so multiplying by 640 and
    // the thread count gives the rate across all threads in factor units.
    acBm.scaleScore(myIterationCount * acBm.threadCount);
    acBm.sampleSize = myIterationCount;    
    return myValid;
  }
  
  /**
   * Works in place on the caller's array for six passes; the last component is divided by scale
   * instead of multiplied by decay.
   */
  private void mixQuad(double[] pValues) {
    int k = 0;
    do {
      pValues[0] = decay * (pValues[0] + pValues[1] + pValues[2] - pValues[3]);
      pValues[1] = decay * (pValues[0] + pValues[1] - pValues[2] + pValues[3]);
      pValues[2] = decay * (pValues[0] - pValues[1] + pValues[2] + pValues[3]);
      pValues[3] = (-pValues[0] + pValues[1] + pValues[2] + pValues[3]) / scale;
      k++;
    } while (k < 6);
  }
  
  /**
   * E.g. x = y = 1 gives a sum of 0.99995 and a result of about 0.9999375.
   */
  private double mixPair(double x, double y) {
    double sum = decay * (x + y);
    return (sum + decay * (sum + y)) / scale;
  }
  
  /**
   * The third line copies the value just written at idxA, so with indices 0, 1, 2 the values 1, 2,
   * 3 become 2, 3, 2, and the next call gives 3, 2, 3.
   */
  private void rotateState() {
    this.quaternion[this.idxA] = this.quaternion[this.idxB];
    this.quaternion[this.idxB] = this.quaternion[this.idxC];
    this.quaternion[this.idxC] = this.quaternion[this.idxA];
  }
  
}
