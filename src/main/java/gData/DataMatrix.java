package gData;

import java.util.ArrayList;
import java.util.List;

/**
 * A matrix of float rows, such as the sub-matrix of one cluster that a display draws.
 */
public class DataMatrix {

	protected List<float []> fDataSlices = new ArrayList<float []>();

	public DataMatrix() {
	}

	public void addDataSlice(float [] row) {
		fDataSlices.add(row);
	}

	/**
	 * Get the rows in the order they were added
	 */
	public List<float []> getDataSlices() {
		return fDataSlices;
	}

}
