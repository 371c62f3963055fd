/*
 * Renders the Mandelbrot set in double precision as a benchmark kernel, each thread taking an
 * interleaved slice of columns. setup builds one parameter set and kernel per thread over a shared
 * Display, runs the benchmark and stores the packed display size as the sample size.
 */
import java.awt.Dimension;

public class DoubleMandelbrot implements FractalKernel {
	
	FractalParams params;

	DoubleMandelbrot(FractalParams pParams) { 
		this.params = pParams; 
	}

	@Override
	public boolean run() {
		int col, row, iter;
        double zr, zi, zii, zrr, zrp;
        double cr = (Double) this.params.startReal;
		// Columns and rows count down and stop before 0, so column 0 and row 0 are never computed.
		for (col = this.params.startX; col > 0; col -= this.params.strideX) {
            double ci = (Double) this.params.startImag;
			for (row = this.params.startY; row > 0; row--) {
				iter = 0;
				zr = cr;
				zi = ci;
				do {
      				zrp = zr * zi;
      				zrr = zr * zr;
      				zii = zi * zi;
					if (zrr + zii > 4d)
						break;
					zr = zrr - zii + cr;
					zi = zrp + zrp + ci;
				} while (++iter <= 255);
                if (null != this.params.display) this.params.display.setPixel(col, row, iter);
				ci += (Double) this.params.stepImag;
			}
			cr += (Double) this.params.stepReal;
		}
		return true;
	}

	public static boolean setup(Benchmark acBm) {
		acBm.threadCount = Math.max(1, Math.min(64, acBm.threadCount));
		acBm.tasks = new DoubleMandelbrot[acBm.threadCount];
		final Display acDisplay = new Display(acBm.displayEnabled, 1920, 1080);
		final Dimension acSize = acDisplay.getDimension();
		// The steps come from float division and are then widened, so they carry float rounding.
		final double myStepX = 3f / acSize.width;
		final double myStepY = 2.5f / acSize.height;
		for (int i = 0; i < acBm.threadCount; i++) {
			final FractalParams acParams = new FractalParams();
			acParams.startImag = -1.25d;
			// Thread i takes columns width-1-i, then every threadCount-th column below; with 1920
			// columns and 4 threads, thread 1 starts at column 1918 with real part -2.2484375 and
			// moves 0.00625 per column.
			acParams.startReal = -2.25d + (i * myStepX);
			acParams.stepImag = myStepY;
			acParams.stepReal = myStepX * acBm.threadCount;
			acParams.startX = acSize.width - i - 1;
			acParams.startY = acSize.height - 1;
			acParams.strideX = acBm.threadCount;
			acParams.display = acDisplay;
			acBm.tasks[i] = new DoubleMandelbrot(acParams);
		}
		boolean myValid = acBm.runBenchmark();
		acBm.sampleSize = acDisplay.packedSize();
		acDisplay.close();
		return myValid;
	}

}
