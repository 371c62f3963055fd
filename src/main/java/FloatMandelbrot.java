/*
 * Renders the Mandelbrot set in single-precision floats as a benchmark kernel, with each thread
 * taking every threadCount-th column. setup sets up the per-thread float windows over one shared
 * Display, runs the benchmark and records the packed display size as the sample size.
 */
import java.awt.Dimension;

public class FloatMandelbrot implements FractalKernel {
	
	FractalParams params;

	FloatMandelbrot(FractalParams pParams) { 
		this.params = pParams; 
	}

	@Override
	public boolean run() {
		int col, row, iter;
        float zr, zi, zii, zrr;
        float cr = (Float) this.params.startReal;
		for (col = this.params.startX; col > 0; col -= this.params.strideX) {
            float ci = (Float) this.params.startImag;
			// Rows run from height-1 down to 1 while the imaginary part climbs from -1.25 by
			// stepImag.
			for (row = this.params.startY; row > 0; row--) {
				iter = 0;
				zr = cr;
				zi = ci;
				do {
      				float zrp = zr * zi;
      				zrr = zr * zr;
      				zii = zi * zi;
					if (zrr + zii > 4f)
						break;
					zr = zrr - zii + cr;
					// zrp + zrp gives 2·zr·zi for the next imaginary part.
					zi = zrp + zrp + ci;
				} while (++iter <= 255);
				this.params.display.setPixel(col, row, iter);
				ci += (Float) this.params.stepImag;
			}
			cr += (Float) this.params.stepReal;
		}
		return true;
	}

	public static boolean setup(Benchmark acBm) {
		acBm.threadCount = Math.max(1, Math.min(64, acBm.threadCount));
		acBm.tasks = new FloatMandelbrot[acBm.threadCount];
		final Display acDisplay = new Display(acBm.displayEnabled, 1920, 1080);
		final Dimension acSize = acDisplay.getDimension();
		final float myStepX = 3f / acSize.width;
		final float myStepY = 2.5f / acSize.height;
		for (int i = 0; i < acBm.threadCount; i++) {
			final FractalParams acParams = new FractalParams();
			acParams.startImag = -1.25f;
			// Stored as boxed Float because run casts these fields back to Float; a Double here
			// would fail those casts.
			acParams.startReal = -2.25f + (i * myStepX);
			acParams.stepImag = myStepY;
			acParams.stepReal = myStepX * acBm.threadCount;
			acParams.startX = acSize.width - i - 1;
			acParams.startY = acSize.height - 1;
			acParams.strideX = acBm.threadCount;
			acParams.display = acDisplay;
			acBm.tasks[i] = new FloatMandelbrot(acParams);
		}
		boolean myValid = acBm.runBenchmark();
		acBm.sampleSize = acDisplay.packedSize();
		acDisplay.close();
		return myValid;
	}

}
