/**
 * Starts one benchmark job: java -jar program.jar TEST [threads=N] [display] [extended]
 * [priority=N] [percent=N]
 */
public class Main {

  /**
   * Printed to standard error by usage, which then exits with status 2; JobsTest expects the
   * output to start with "usage:".
   */
  private static final String USAGE = "usage: java -jar program.jar math|double|float|fixed"
      + " [threads=N] [display] [extended] [priority=N] [percent=N]";

  public static void main(String[] pArgs) {
    // With no arguments usage exits the JVM, so pArgs[0] is only read when it exists.
    if (pArgs.length < 1) usage();
    Benchmark myBm = new Benchmark();
    // Defaults to the processor count; a threads=N option below replaces it.
    myBm.threadCount = Runtime.getRuntime().availableProcessors();
    // Index 0 names the test, so options start at 1; an unknown option ends the run through usage,
    // and a repeated option keeps its last value.
    for (int i = 1; i < pArgs.length; i++) {
      String myArg = pArgs[i];
      if (myArg.equals("display")) myBm.displayEnabled = true;
      else if (myArg.equals("extended")) myBm.extended = true;
      else if (myArg.startsWith("threads=")) myBm.threadCount = number(myArg);
      else if (myArg.startsWith("priority=")) myBm.priority = number(myArg);
      else if (myArg.startsWith("percent=")) myBm.progressPercent = number(myArg);
      else usage();
    }
    boolean myValid;
    switch (pArgs[0]) {
      case "math": myValid = MathTask.prepare(myBm); break;
      case "double": myValid = DoubleMandelbrot.setup(myBm); break;
      case "float": myValid = FloatMandelbrot.setup(myBm); break;
      case "fixed": myValid = FixedPointMandelbrot.setup(myBm); break;
      // usage exits the JVM and does not return normally; the return keeps myValid definitely
      // assigned for the print below.
      default: usage(); return;
    }
    System.out.println("score=" + myBm.score + " sampleSize=" + myBm.sampleSize + " valid=" + myValid);
  }

  /**
   * Parses the text after the first '=': "percent=50" gives 50, while "threads=two" exits with
   * status 2 through usage.
   */
  private static int number(String pOption) {
    try {
      return Integer.parseInt(pOption.substring(pOption.indexOf('=') + 1));
    } catch (NumberFormatException ex) {
      usage();
      return 0;
    }
  }

  private static void usage() {
    System.err.println(USAGE);
    System.exit(2);
  }

}
