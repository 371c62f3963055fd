/*
 * Checks drawing on screen. One test watches a FloatMandelbrot run with the display on, by screen
 * capture, until its canvas is mostly coloured with a black share, then checks the packed frame
 * size. Another checks that a Display still takes a pixel after its window grows to 512 by 512. A
 * third checks that FractalCanvas paints the values 256 and 255 black and 0 as hue 0 at full
 * saturation and half brightness.
 */
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Needs an X display, such as the one xvfb-run gives.
 */
class DisplayTest {

  @Test
  @Timeout(60)
  void floatDrawsSetBlackInsideColouredAround() throws Exception {
    Benchmark myBm = new Benchmark();
    myBm.threadCount = 2;
    myBm.displayEnabled = true;
    AtomicBoolean myValid = new AtomicBoolean();
    // Setup runs on its own thread so this thread can capture the screen while the benchmark
    // draws; myValid carries the setup's result back.
    Thread myRun = new Thread(() -> myValid.set(FloatMandelbrot.setup(myBm)));
    myRun.start();
    Robot myRobot = new Robot();
    boolean mySeen = false;
    Dimension myFrameSize = null;
    // Looks at the window until it shows the drawn set or closes.
    while (!mySeen && myRun.isAlive()) {
      Thread.sleep(100);
      for (Frame myFrame : Frame.getFrames()) {
        if (!myFrame.isShowing()) continue;
        myFrameSize = myFrame.getSize();
        // The canvas is taken to be the frame's first component.
        Component myCanvas = myFrame.getComponent(0);
        BufferedImage myShot = myRobot.createScreenCapture(
            new Rectangle(myCanvas.getLocationOnScreen(), myCanvas.getSize()));
        int myBlack = 0;
        int myColoured = 0;
        for (int x = 0; x < myShot.getWidth(); x++) {
          for (int y = 0; y < myShot.getHeight(); y++) {
            Color myColor = new Color(myShot.getRGB(x, y));
            // Grey pixels, with equal red, green and blue but not black, count as neither black
            // nor coloured.
            if (myColor.equals(Color.black)) myBlack++;
            else if (myColor.getRed() != myColor.getGreen() || myColor.getRed() != myColor.getBlue())
              myColoured++;
          }
        }
        int myArea = myShot.getWidth() * myShot.getHeight();
        // On a 400 by 300 canvas of 120000 pixels, this needs more than 6000 black and more than
        // 60000 coloured pixels.
        mySeen = myBlack > myArea / 20 && myColoured > myArea / 2;
      }
    }
    myRun.join();
    assertTrue(mySeen);
    assertTrue(myValid.get());
    // sampleSize holds the width in the low 16 bits and the height above them: a 640 by 480 frame
    // gives 640 | 31457280 = 31457920.
    assertEquals(myFrameSize.width | myFrameSize.height << 16, myBm.sampleSize);
  }

  @Test
  void pixelsStayInTheBufferWhenTheWindowGrows() {
    // setPixel at (300, 300) must not throw once every showing frame has been resized to 512 by
    // 512.
    Display myDisplay = new Display(true, 0, 0);
    for (Frame myFrame : Frame.getFrames()) {
      if (myFrame.isShowing()) myFrame.setSize(512, 512);
    }
    assertDoesNotThrow(() -> myDisplay.setPixel(300, 300, 1));
    // Disposes every frame so no window stays open after the test.
    for (Frame myFrame : Frame.getFrames()) myFrame.dispose();
  }

  @Test
  void neverEscapedPointPaintsBlack() {
    FractalCanvas myCanvas = new FractalCanvas();
    // Three pixels in one row; the paint below goes into an off-screen image, so this test needs
    // no window.
    myCanvas.setPixels(new int[] {256, 255, 0}, new Dimension(3, 1));
    BufferedImage myImage = new BufferedImage(3, 1, BufferedImage.TYPE_INT_RGB);
    myCanvas.paint(myImage.getGraphics());
    assertEquals(Color.black.getRGB(), myImage.getRGB(0, 0));
    assertEquals(Color.black.getRGB(), myImage.getRGB(1, 0));
    assertEquals(Color.getHSBColor(0f, 1f, 0.5f).getRGB(), myImage.getRGB(2, 0));
  }

}
