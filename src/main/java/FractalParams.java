/**
 * The share of the image one kernel computes. The complex start and step values are boxed, since
 * each kernel keeps them in its own type: Double, Float or 12-bit fixed point Integer.
 */
public class FractalParams {

  public Object startReal;
  public Object startImag;
  public Object stepReal;
  public Object stepImag;
  public int startX;
  public int startY;
  public int strideX;
  public Display display;

}
