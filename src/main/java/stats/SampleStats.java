package stats;

/**
 * Mean and standard deviation of one sample's values.
 */
public class SampleStats {

	protected double fMean;
	protected double fStdev;

	public SampleStats(double mean, double stdev) {
		fMean = mean;
		fStdev = stdev;
	}

	public double getMean() {
		return fMean;
	}

	public double getStdev() {
		return fStdev;
	}

}
