package indexing;

import java.util.List;

/**
 * One fixedStep block of a wiggle file: value i stands at position start + i*step.
 */
public class LookupFeature {

	protected String fChr;
	protected int fStart;
	protected int fStep;
	protected List<Float> fValues;

	public LookupFeature(String chr, int start, int step, List<Float> values) {
		fChr = chr;
		fStart = start;
		fStep = step;
		fValues = values;
	}

	public String getChr() {
		return fChr;
	}

	public int getStart() {
		return fStart;
	}

	public int getStep() {
		return fStep;
	}

	public int getValCount() {
		return fValues.size();
	}

	/**
	 * Get the feature's values, in file order
	 */
	public List<Float> getValues() {
		return fValues;
	}

}
