/**
 * One unit of work that a Worker runs, iterations times per round.
 */
public interface Kernel {

  boolean run();

}
