/*
 * Passes each resize of the watched FractalCanvas to its onResize, with the canvas size read when
 * the event arrives.
 */
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Hands the canvas's new size to FractalCanvas.onResize.
 */
public class ResizeListener extends ComponentAdapter {

  private final FractalCanvas mCanvas;

  public ResizeListener(FractalCanvas pCanvas) {
    mCanvas = pCanvas;
  }

  @Override
  public void componentResized(ComponentEvent pEvent) {
    mCanvas.onResize(mCanvas.getSize());
  }

}
