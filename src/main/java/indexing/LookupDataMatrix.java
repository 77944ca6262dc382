package indexing;

import java.util.ArrayList;
import java.util.List;

/**
 * The lookup matrix of an analysis: one slice a region, in the order of the regions file, and one
 * sample a data file.
 */
public class LookupDataMatrix {

	protected List<String> fSampleNames = new ArrayList<String>();
	protected List<LookupDataSlice> fSlices = new ArrayList<LookupDataSlice>();

	public LookupDataMatrix() {
	}

	public int getNumSamples() {
		return fSampleNames.size();
	}

	/**
	 * Get the live list of sample names, in the order the samples were added
	 */
	public List<String> getSampleNames() {
		return fSampleNames;
	}

	public LookupDataSlice getSlice(int row) {
		return fSlices.get(row);
	}

	public int getNumSlices() {
		return fSlices.size();
	}

	public void addSlice(LookupDataSlice slice) {
		fSlices.add(slice);
	}

}
