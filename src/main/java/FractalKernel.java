/**
 * A Mandelbrot kernel: it computes its share of the columns into the Display of its FractalParams.
 */
public interface FractalKernel extends Kernel {

}
