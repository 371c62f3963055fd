/*
 * Renders the Mandelbrot set in integers with 12 fractional bits, where 4096 stands for 1.0, as a
 * benchmark kernel that splits columns among threads. setup converts the float view window to
 * fixed point, builds one kernel per thread over a shared Display, runs the benchmark and records
 * the packed display size.
 */
import java.awt.Dimension;

public class FixedPointMandelbrot implements FractalKernel {
	
	FractalParams params;

	FixedPointMandelbrot(FractalParams pParams) { 
		this.params = pParams; 
	}

	@Override
	public boolean run() {
		int col, row, zrp, iter;
		int zr, zi, zii, zrr;
		int cr = (Integer) this.params.startReal;
		for (col = this.params.startX; col > 0; col -= this.params.strideX) {
			int ci = (Integer) this.params.startImag;
			for (row = this.params.startY; row > 0; row--) {
				iter = 0;
				zr = cr;
				zi = ci;
				do {
					zrp = zr * zi;
					// Shifting by 11 instead of 12 doubles the product, giving 2·zr·zi without an
					// extra add.
					zrp >>= 11;
					zrr = zr * zr;
					zrr >>= 12;
					zii = zi * zi;
					zii >>= 12;
					// 16384 stands for 4.0, the squared escape radius. Before escape, cr and ci
					// stay within 9216, so the next values stay below 25600, and their products,
					// at most 655360000, fit in an int.
					if (zrr + zii > 16384)
						break;
					zr = zrr - zii + cr;
					zi = zrp + ci;
				} while (++iter <= 255);
				this.params.display.setPixel(col, row, iter);
				ci += (Integer) this.params.stepImag;
			}
			cr += (Integer) this.params.stepReal;
		}
		return true;
	}
	
	// Fixed point with 12 fractional bits
	private static int toFixed(float v) {
		// Truncates toward zero; e.g. 0.0015625 becomes 6.4 and then 6, so each step comes out
		// slightly short.
		return (int) (v * 4096);
	}

	public static boolean setup(Benchmark acBm) {
		acBm.threadCount = Math.max(1, Math.min(64, acBm.threadCount));
		acBm.tasks = new FixedPointMandelbrot[acBm.threadCount];
		final Display acDisplay = new Display(acBm.displayEnabled, 1920, 1080);
		final Dimension acSize = acDisplay.getDimension();
		final float myStepX = 3f / acSize.width;
		final float myStepY = 2.5f / acSize.height;
		for (int i = 0; i < acBm.threadCount; i++) {
			final FractalParams acParams = new FractalParams();
			acParams.startImag = toFixed(-1.25f);
			acParams.startReal = toFixed(-2.25f + (i * myStepX));
			acParams.stepImag = toFixed(myStepY);
			acParams.stepReal = toFixed(myStepX * acBm.threadCount);
			acParams.startX = acSize.width - i - 1;
			acParams.startY = acSize.height - 1;
			acParams.strideX = acBm.threadCount;
			acParams.display = acDisplay;
			acBm.tasks[i] = new FixedPointMandelbrot(acParams);
		}
		boolean myValid = acBm.runBenchmark();
		acBm.sampleSize = acDisplay.packedSize();
		acDisplay.close();
		return myValid;
	}

}
