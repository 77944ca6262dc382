package indexing;

import java.util.ArrayList;
import java.util.List;

import stats.SampleStats;

/**
 * One region of the lookup matrix: its start and end, and for each sample the positions and
 * values that the index points at.
 */
public class LookupDataSlice {

	protected int fStart;
	protected int fEnd;
	protected List<int []> fPositions = new ArrayList<int []>();
	protected List<float []> fValues = new ArrayList<float []>();

	public LookupDataSlice(int start, int end) {
		fStart = start;
		fEnd = end;
	}

	/**
	 * Add the next sample's positions and the values at them
	 */
	public void addSample(int [] positions, float [] values) {
		fPositions.add(positions);
		fValues.add(values);
	}

	/**
	 * Bin each sample's values over the region and place the samples' bins one after the other
	 * @param padValue - the value of a bin that no value falls in
	 * @param bins - the bin size in bases when absLength is true, else the number of bins
	 * @param normType - "zscore" turns each filled bin into (mean - sample mean) / sample stdev
	 * @param stats - the stats of each sample, in sample order
	 */
	public float [] computeDataValues(float padValue, int bins, boolean absLength, String normType,
			List<SampleStats> stats) {
		int length = fEnd - fStart;
		int numBins = absLength ? (length + bins - 1) / bins : bins;
		float [] row = new float[numBins * fValues.size()];

		for ( int s=0; s < fValues.size(); s++ ){
			int [] positions = fPositions.get(s);
			float [] values = fValues.get(s);
			double [] sums = new double[numBins];
			int [] counts = new int[numBins];

			for ( int i=0; i < positions.length; i++ ){
				int offset = positions[i] - fStart;
				if ( offset < 0 || offset >= length )
					continue;
				int b = absLength ? offset / bins : (int) ((long) offset * bins / length);
				sums[b] += values[i];
				counts[b]++;
			}

			for ( int b=0; b < numBins; b++ ){
				float v = padValue;
				if ( counts[b] > 0 ){
					v = (float) (sums[b] / counts[b]);
					if ( "zscore".equals(normType) )
						v = (float) ((v - stats.get(s).getMean()) / stats.get(s).getStdev());
				}
				row[s * numBins + b] = v;
			}
		}

		return row;
	}

}
