/**
 * The benchmark's time source.
 */
public class Clock {

  /**
   * The current tick count, from an arbitrary origin.
   */
  public static long ticks() {
    return System.nanoTime();
  }

  /**
   * The number of ticks in a second.
   */
  public static long ticksPerSecond() {
    return 1000000000L;
  }

}
