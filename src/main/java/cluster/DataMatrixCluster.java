package cluster;

import java.util.ArrayList;
import java.util.List;

/**
 * One k-means cluster: its centroid values and its member pointers (rows of the lookup matrix).
 * The natural order puts the cluster with more members first.
 */
public class DataMatrixCluster implements Comparable<DataMatrixCluster> {

	protected float [] fValues;
	protected List<Integer> fMemberPointers;

	public DataMatrixCluster(float [] values, List<Integer> memberPointers) {
		fValues = values;
		fMemberPointers = memberPointers;
	}

	public float [] getValues() {
		return fValues;
	}

	public void setValues(float [] values) {
		fValues = values;
	}

	public List<Integer> getMemberPointers() {
		return fMemberPointers;
	}

	public void setMemberPointers(List<Integer> memberPointers) {
		fMemberPointers = memberPointers;
	}

	/**
	 * Copy the values and the pointer list, so that changes to the copy leave this cluster as it is
	 */
	@Override
	public DataMatrixCluster clone() {
		return new DataMatrixCluster(fValues.clone(), new ArrayList<Integer>(fMemberPointers));
	}

	@Override
	public int compareTo(DataMatrixCluster other) {
		return Integer.compare(other.fMemberPointers.size(), fMemberPointers.size());
	}

}
