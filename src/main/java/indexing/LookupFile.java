package indexing;

import java.util.ArrayList;
import java.util.List;

/**
 * The features of one wiggle file, in file order.
 */
public class LookupFile {

	protected List<LookupFeature> fFeatures = new ArrayList<LookupFeature>();

	public LookupFile() {
	}

	public int getNumFeatures() {
		return fFeatures.size();
	}

	/**
	 * Get the live list of features, in file order
	 */
	public List<LookupFeature> getFeatures() {
		return fFeatures;
	}

}
