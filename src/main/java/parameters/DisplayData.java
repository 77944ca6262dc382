package parameters;

import cluster.DataMatrixCluster;

import gData.DataMatrix;

import indexing.LookupDataMatrix;
import indexing.LookupDataSlice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds one reference dataset plus optional overlays that share its K-value. The prev fields keep
 * the accessors as they were before the latest split. sampleCount sums the samples of every
 * dataset added.
 */
public class DisplayData {


	
	protected int sampleCount;
	
	// references to accessor classes for different data descriptions
	protected ParameterAccessor refDataAccessor;					// reference data 
	protected List<ParameterAccessor> overlayDataAccessor;					  // overlay data
	protected ParameterAccessor prevRefDataAccessor;				// data before splitting
	protected List<ParameterAccessor> prevOverlayDataAccessor;				  // overlay data
	
	protected ParameterAccessor nextRefDataAccessor;
	protected List<ParameterAccessor> nextOverlayDataAccessor;			
	
	
	
	
	
	
	
	
	public DisplayData() {
	
	}
	
	/**
	 * Add a new parameter accessor for overlay data; requires a reference data set already be specified
	 * @param newAccessor
	 * @throws IOException 
	 */
	public void addOverlayDataAccessor(ParameterAccessor newAccessor) throws IOException {
		if (refDataAccessor == null) {
			throw new IOException("Must first specify a reference data set");
		}
		// The reference is known to be non-null here, so this compares against the reference's
		// real K.
		if (newAccessor.getKvalue() != getKvalue()) {
			throw new IOException("K-value of overlay data set must match that of the reference data set");
		}
		

		
		if (overlayDataAccessor == null) {
			overlayDataAccessor = new ArrayList<ParameterAccessor>(1);
		}
		// Populate runs before the add, so if it throws, the list and sampleCount are unchanged.
		newAccessor.populate();
		overlayDataAccessor.add(newAccessor);
		// Only additions change this count. Splitting clusters leaves it unchanged.
		this.sampleCount += newAccessor.getNumSamples();
	}
	

	
	
	/**
	 * Divide the selected cluster into new subclusters
	 * Keep a parallel copy of the unsplit datamatrix
	 * 
	 * @param subClusters		the subclusters to apply to the reference data set
	 * @param oSubClusters		the subclusters to apply to each overlay data set
	 * @param index				the zero-based index of the cluster to split
	 * @param newKCount			the number of subclusters replacing the split cluster
	 * @throws IOException 
	 */
	public void addSubClusters(List<DataMatrixCluster> subClusters, List<List<DataMatrixCluster>> oSubClusters, int index, int newKCount) throws IOException {
		
		// reset previous accessors
		prevRefDataAccessor = refDataAccessor;
		// The old overlay list is kept as is, because a fresh list is built below. With no
		// overlays both fields stay null.
		prevOverlayDataAccessor = overlayDataAccessor;

		// This must run before refDataAccessor is replaced, because it maps through the unsplit
		// reference cluster at index. Overlay subclusters are mapped through the same reference
		// cluster, so their pointers must also be positions within it.
		adjustSubClusterIndices(subClusters, index);
		if (oSubClusters != null) {
			for (int i=0; i<oSubClusters.size(); i++) {
				adjustSubClusterIndices(oSubClusters.get(i), index);
			}
		}
		
		refDataAccessor = createNewParamAccessor(prevRefDataAccessor, subClusters, index, newKCount);
		System.out.println("new ref accessor has " + refDataAccessor.getNumSamples() + " samples");
		if (prevOverlayDataAccessor != null) {
			
			
			overlayDataAccessor = new ArrayList<ParameterAccessor>(prevOverlayDataAccessor.size());
			for (int i=0; i<prevOverlayDataAccessor.size(); i++) {
				ParameterAccessor pa = prevOverlayDataAccessor.get(i);
				
				// When overlays exist, oSubClusters must be non-null and hold one list per
				// overlay. List i is paired with overlay i.
				overlayDataAccessor.add(createNewParamAccessor(pa, oSubClusters.get(i), index, newKCount));
				System.out.println("new overlay accessor has " + overlayDataAccessor.get(i).getNumSamples() + " samples");
			}
		}
				
		
	}
	
	
	/**
	 * Replace the local indexes in subclusters with the global indexes from the original cluster
	 * This maintains a reference to the original data
	 * @param subClusters
	 * @param index
	 */
	protected void adjustSubClusterIndices(List<DataMatrixCluster> subClusters, int index) {
		DataMatrixCluster c1 = this.getClusters().get(index);
		List<Integer> memberIndexes = c1.getMemberPointers();
		
		for (int i=0; i<subClusters.size(); i++) {
			DataMatrixCluster c = subClusters.get(i);
			List<Integer> tmpIndexes = c.getMemberPointers();
			
			for (int j=0; j<tmpIndexes.size(); j++) {
				// the pointers in the subcluster relate to positions in the parent cluster
				// we want to return the position in the larger global space
				int localMemberIndex = tmpIndexes.get(j);
				
				// Pointers in a subcluster are positions inside the parent cluster's member list,
				// so a local pointer must be below that list's size. Example: parent members [4,
				// 9, 15] and local [2, 0] give [15, 4], which the sort then makes [4, 15].
				int globalPosition = memberIndexes.get(localMemberIndex);
				
				tmpIndexes.set(j, globalPosition);
			}
			Collections.sort(tmpIndexes);
		}
	}
	
	
	/**
	 * Create a new parameter accessor with updated clusters
	 * @param prevPA
	 * @param subClusters
	 * @param index
	 * @return
	 * @throws IOException 
	 */
	protected ParameterAccessor createNewParamAccessor(ParameterAccessor prevPA, List<DataMatrixCluster> subClusters, int index, int newKCount) throws IOException {
		ParameterAccessor pa = prevPA.clone();
		
		// update the cluster to include the subclusters
		int kValue = prevPA.getKvalue() + (newKCount-1);
		
		// update the cluster information
		pa.updateClusters(kValue, subClusters, index);
		
		return pa;
	}
	
	
	/**
	 * Return all parameter accessors (reference data is first)
	 * @return
	 */
	public List<ParameterAccessor> getAllAccessors() {
		
		int num = getNumDataSets();
		// Null, not an empty list, when no reference is set.
		if (num == 0) {
			return null;
		}
		List<ParameterAccessor> accessors = new ArrayList<ParameterAccessor>(num);
		
		// first add reference data accessor
		accessors.add(refDataAccessor);
		
		// add any overlays
		if (overlayDataAccessor != null) {
			accessors.addAll(overlayDataAccessor);
		} 
		
		return accessors;
	}
	
	public List<DataMatrixCluster> getClusters() {
		if (refDataAccessor == null) {
			return null;
		} else {
			return refDataAccessor.getClusters();
		}
	}
	
	public int getKvalue() {
		if (refDataAccessor == null) {
			return 0;
		} else {
			return refDataAccessor.getKvalue();
		}
	}
	
	public LookupDataMatrix getLookupMatrix() {
		if (refDataAccessor == null) {
			return null;
		} else {
			return refDataAccessor.getLookupMatrix();
		}
	}
	
	public LookupDataMatrix getLookupMatrix(ParameterAccessor pa) {
		if (pa == null) {
			return null;
		} else {
			return pa.getLookupMatrix();
		}
	}
	
	/**
	 * Return number of datasets being managed
	 * @return
	 */
	public int getNumDataSets() {
		// Overlays are counted only when a reference is present.
		if (refDataAccessor != null && overlayDataAccessor != null) {
			return overlayDataAccessor.size()+1;
			
		} else if (refDataAccessor != null) {
			return 1;
		} else {
			return 0;
		}
	}
	
	/**
	 * Return one of the overlay parameter accessors
	 * @param i	zero-based index
	 * @return
	 */
	public ParameterAccessor getOverlayDataAccesor(int i) {
		if (overlayDataAccessor != null && i < overlayDataAccessor.size()) {
			return overlayDataAccessor.get(i);
		} else {
			return null;
		}
	}
	
	public float getPadValue() {
		if (refDataAccessor == null) {
			return 0f;
		} else {
			return refDataAccessor.getPadValue();
		}
	}
	
	
	public ParameterAccessor getRefDataAccessor() {
		return refDataAccessor;
	}
	
	public int getSampleCount() {
		return sampleCount;
	}
	
	/**
	 * Return a subset of the overall global datamatrix for display
	 * @param c
	 * @return
	 */
	public DataMatrix getSubMatrix(DataMatrixCluster c, ParameterAccessor pa) {
		// The pointers in c index rows of pa's lookup matrix, so c must come from the same dataset
		// as pa. Rows are added in member-pointer order.
		DataMatrix dMatrix = new DataMatrix();
		
		//populate the datamatrix with correct information
		
		
		//first get all positional pointers contained in the supplied cluster
		List<Integer> memberPointers = c.getMemberPointers();
		LookupDataMatrix lMatrix = getLookupMatrix(pa);
		
		// now loop through all these indexes and populate an intermediate data matrix
		for (int pointer : memberPointers) {
			// get the context data slice from the global datamatrix
			LookupDataSlice s = lMatrix.getSlice(pointer);
			
			// compute data values
			if (pa.getAbsLength()) {
				dMatrix.addDataSlice(s.computeDataValues(pa.getPadValue(), pa.getBinSize(), pa.getAbsLength(), pa.getNormType(), pa.getStats()));
			} else {

				dMatrix.addDataSlice(s.computeDataValues(pa.getPadValue(), pa.getNumBins(), pa.getAbsLength(), pa.getNormType(), pa.getStats()));
			}
		}
		
		
		return dMatrix;
	}
	
	
	public DataMatrix getRefSubMatrix(int index) {
		DataMatrixCluster c = getClusters().get(index);
		
		return getSubMatrix(c, refDataAccessor);
		
	}
	
	
	/**
	 * Return subset datamatrices for same cluster index from the overlay data sets
	 * @param index
	 * @return
	 */
	public List<DataMatrix> getOverlaySubMatrices(int index) {

		// Returns null, not an empty list, when there are no overlays.
		if (overlayDataAccessor == null) {
			return null;
		}
		
		int n = overlayDataAccessor.size();
		List<DataMatrix> oMatrices = new ArrayList<DataMatrix>(n);
		
		// loop through each overlay accessor
		// - for each, get the cluster subset and make context matrix
		for (int i=0; i<n; i++) {
			ParameterAccessor pa = overlayDataAccessor.get(i);
			
			// get the subset cluster matching provided index
			DataMatrixCluster c = pa.getClusters().get(index);
			
			// generate the submatrix and add to collection
			oMatrices.add(getSubMatrix(c, pa));
		}
		

		return oMatrices;
	}
	
	
	
	
	
	/**
	 * Provide a reference data parameter accessor
	 * @param refAccessor
	 * @throws IOException 
	 */
	public void setRefDataAccessor(ParameterAccessor refAccessor) throws IOException {
		refAccessor.populate();
		refDataAccessor = refAccessor;
		sampleCount += refDataAccessor.getNumSamples();
	}
	
	

}
