/*
 * Provides the pixel target for the fractal kernels. When enabled, it opens a maximized AWT window
 * whose canvas shares an int buffer with this object; otherwise it only reports a fixed size.
 * Kernels write iteration counts through setPixel, and close shows the final image before
 * disposing the window.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

public class Display { 
  
  private Frame mFrame;
  private FractalCanvas mCanvas;
  private Dimension mSize;
  private int[] mPixels;
  
  public Display(boolean pEnabled, int pWidth, int pHeight) {
    if (pEnabled) {
      String myTitle;
      try {
        myTitle = StringDecoder.decode("8Qw9YrHTQlM2cMgC5sAUcj40WXVxUYDv");
      } catch (Exception ex) {
        myTitle = "";
      }
      mFrame = new Frame(myTitle);
      mCanvas = new FractalCanvas();
      mFrame.add(mCanvas, BorderLayout.CENTER);
      mFrame.setSize(256, 256);
      mFrame.setVisible(true);
      mFrame.setExtendedState(mFrame.getExtendedState() | Frame.MAXIMIZED_BOTH);
      mFrame.toFront();
      Dimension mySize = mFrame.getSize();
      mCanvas.onResize(mySize);
      mSize = mySize;
      // Sized from the frame after maximizing; setPixel keeps this size even if the window changes
      // later.
      mPixels = new int[mySize.width * mySize.height];
      mCanvas.setPixels(mPixels, mySize);
    } else {
      mSize = new Dimension(pWidth, pHeight);
    }
  }
  
  public Dimension getDimension() {
    if (null != mFrame) return mFrame.getSize();
    return mSize;
  }
  
  public int packedSize() {
    Dimension mySize = this.getDimension();
    // Width sits in the low 16 bits and height above it; 1920 by 1080 packs to 70780800, and the
    // two parts can be separated only while width is below 65536.
    return mySize.width | (mySize.height << 16);
  }
  
  public void close() {
    if (null != mFrame) {
      try {
        mCanvas.redraw();
        // Keeps the finished image on screen for three seconds, and any exception from redraw or
        // sleep is ignored so that the frame is still disposed.
        Thread.sleep(3000);
      } catch (Exception ex) {}
      mFrame.dispose();
    }
  }
  
  public void setPixel(int pX, int pY, int pColor) {
    if (null != mPixels) {
      // The buffer's own size, which stays as it was when the window was shown.
      Dimension mySize = mSize;
      if (pX >= 0 && pX < mySize.width) {
        if (pY >= 0 && pY < mySize.height) {
          int myIndex = pX + pY * mySize.width;
          mPixels[myIndex] = pColor;
        }
      }
    }
  }
  
}
