/*
 * Draws the shared iteration-count buffer as a colored image. A 256-entry palette maps each count
 * to a color, and paint rebuilds a BufferedImage from the buffer on every call. Display hands over
 * the buffer through setPixels and asks for a final paint through redraw.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

public class FractalCanvas extends Canvas { 
  
  private Dimension mSize;
  private int[] mPixels;
  private int[] mPalette;
  
  FractalCanvas() {
    this.addComponentListener(new ResizeListener(this));
    mPalette = new int[256];
    // Hues run from 0 to a full turn at full saturation and half brightness, while entry 255 is
    // black.
    for (int i = 0; i <= 255; i++) mPalette[i] = hueColor(i).getRGB();
  }
  
  @Override
  public void paint(Graphics acGraphics) {
    if (null != mPixels) {
      BufferedImage acBi = new BufferedImage(mSize.width, mSize.height, BufferedImage.TYPE_INT_RGB);
      // Built fresh on each paint, so the image shows the buffer's counts as they stand at that
      // moment.
      int[] myPixels = new int[mSize.width * mSize.height];
      for (int i = 0; i < mSize.width; i++) {
        for (int j = 0; j < mSize.height; j++) {
          int myPixelIdx = i + j * mSize.width;
          // Capped at the last entry, so 256, a point that never escaped, is black like 255.
          int myColorIdx = Math.min(255, mPixels[myPixelIdx]);
          myPixels[myPixelIdx] = mPalette[myColorIdx];
        }
      }
      acBi.setRGB(0, 0, mSize.width, mSize.height, myPixels, 0, mSize.width);
      acGraphics.drawImage(acBi, 0, 0, null);
    }
  }
  
  private Color hueColor(int pColor) {
    if (pColor >= 255) return Color.black;
    return Color.getHSBColor(pColor / 255f, 1f, 0.5f);
  }
  
  public synchronized void redraw() {
    Graphics myGraphics = this.getGraphics();
    this.paint(myGraphics);
    myGraphics.dispose();
  }
  
  /**
   * Keeps the caller's array itself, so later setPixel writes appear on the next paint.
   */
  public synchronized void setPixels(int[] pPixels, Dimension pSize) {
    mPixels = pPixels;
    mSize = pSize;
  }
  
  public synchronized void onResize(Dimension pSize) {
  }
  
}
