/*
 * Runs Main in a separate java process on the compiled classes, then reads its result line and
 * exit code. Each good run must exit with 0, report the expected sample size and valid=true, and
 * score above zero. An extended math run must take over 30 seconds, and percent=50 must give about
 * half its score. Bad arguments must print usage and exit with 2.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The jobs as a user starts them: Main in a JVM of its own, read from its output and exit code.
 */
class JobsTest {

  /**
   * Group 1 is the score, group 2 the sample size and group 3 the validity flag.
   */
  private static final Pattern RESULT =
      Pattern.compile("score=(\\S+) sampleSize=(-?\\d+) valid=(true|false)");

  private int mExitCode;
  private String mOutput;
  private String mErrors;

  /**
   * Starts the java binary of the JVM running the tests; returns null when the output has no
   * result line.
   */
  private Matcher start(String... pArgs) throws Exception {
    List<String> myCommand = new ArrayList<>(List.of(
        Path.of(System.getProperty("java.home"), "bin", "java").toString(),
        "-cp", Path.of("target", "classes").toString(), "Main"));
    myCommand.addAll(List.of(pArgs));
    Process myProcess = new ProcessBuilder(myCommand).start();
    mOutput = new String(myProcess.getInputStream().readAllBytes());
    mErrors = new String(myProcess.getErrorStream().readAllBytes());
    // The process gets up to 10 minutes; the assertion fails if it has not ended by then.
    assertTrue(myProcess.waitFor(10, TimeUnit.MINUTES));
    mExitCode = myProcess.exitValue();
    Matcher myMatcher = RESULT.matcher(mOutput);
    return myMatcher.find() ? myMatcher : null;
  }

  private double score(Matcher pResult, String pSampleSize) {
    // Standard error becomes the failure message, so a crash in the child process shows its trace.
    assertEquals(0, mExitCode, mErrors);
    assertEquals(pSampleSize, pResult.group(2));
    assertEquals("true", pResult.group(3));
    double myScore = Double.parseDouble(pResult.group(1));
    assertTrue(myScore > 0, mOutput);
    return myScore;
  }

  @Test
  void mathScoresOneRound() throws Exception {
    this.score(this.start("math", "threads=2"), "640");
  }

  @ParameterizedTest
  @ValueSource(strings = {"double", "float", "fixed"})
  void mandelbrotScoresFullHdFrame(String pTest) throws Exception {
    // 70780800 is 1920 | 1080 << 16: a width of 1920 in the low 16 bits and 1080 above them,
    // packed the same way as in DisplayTest.
    this.score(this.start(pTest, "threads=2"), "70780800");
  }

  @Test
  void extendedRecalibratesAndPercentHalvesScore() throws Exception {
    long myStarted = System.nanoTime();
    double myFull = this.score(this.start("math", "threads=2", "extended"), "640");
    // The extended run must take longer than 30 seconds.
    assertTrue(System.nanoTime() - myStarted > TimeUnit.SECONDS.toNanos(30));
    double myHalf = this.score(this.start("math", "threads=2", "extended", "percent=50"), "640");
    double myRatio = myHalf / myFull;
    // The window of 0.35 to 0.65 around one half allows for timing noise between the two separate
    // runs.
    assertTrue(myRatio > 0.35 && myRatio < 0.65, "ratio " + myRatio);
  }

  @Test
  void unknownTestOrOptionPrintsUsage() throws Exception {
    // The three cases are an unknown test, a non-numeric threads value and an unknown option.
    for (String[] myArgs : new String[][] {{"nosuch"}, {"math", "threads=two"}, {"math", "fast"}}) {
      assertEquals(null, this.start(myArgs));
      assertEquals(2, mExitCode);
      assertTrue(mErrors.startsWith("usage:"), mErrors);
    }
  }

}
