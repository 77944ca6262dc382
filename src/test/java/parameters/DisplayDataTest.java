/*
 * Exercises the display over the sample workspace. It covers the per-cluster sub-matrices of the
 * reference and overlay analyses, the checks made when an overlay is added, and splitting a
 * cluster into sub-clusters, which raises K and keeps the previous reference accessor.
 */
package parameters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import cluster.DataMatrixCluster;
import gData.DataMatrix;

public class DisplayDataTest {

	private static DisplayData load(boolean withOverlay) throws IOException {
		DisplayData display = new DisplayData();
		display.setRefDataAccessor(Workspace.accessor(Workspace.REF));
		if (withOverlay) {
			display.addOverlayDataAccessor(Workspace.accessor(Workspace.OVERLAY));
		}
		return display;
	}

	@Test
	public void showsTheSubMatricesOfACluster() throws Exception {
		DisplayData display = load(true);
		// Two samples come from the reference and one from the overlay.
		assertEquals(3, display.getSampleCount());

		// cluster 0 holds BRCA1, BRAF, TP53 and BRCA2: four bins of s1, then four of s2
		List<float[]> ref = display.getRefSubMatrix(0).getDataSlices();
		assertEquals(4, ref.size());
		assertArrayEquals(new float[] {1.6f, 5.2f, 6.8f, 3.15f, 3.2f, 10.4f, 13.6f, 6.3f}, ref.get(0), 1e-5f);
		// s2 has no values in the second half of TP53: padValue
		assertArrayEquals(new float[] {1.7f, 5.3f, 6.65f, 3.25f, 3.4f, 10.6f, -1f, -1f}, ref.get(2), 1e-5f);

		// enh1 in two bins of 200 bases of s3 (3, 3.9, 1.8, 2.7 and 2.1, 3, 3.9, 1.8), as z-scores
		List<DataMatrix> overlays = display.getOverlaySubMatrices(1);
		float[] row = overlays.get(0).getDataSlices().get(0);
		// The bin means are 11.4/4 = 2.85 and 10.8/4 = 2.7, and each is then turned into a
		// z-score.
		assertArrayEquals(new float[] {(2.85f - 9.3375f) / 6.8697f, (2.7f - 9.3375f) / 6.8697f}, row, 1e-5f);
	}

	@Test
	public void overlaysNeedAReferenceWithTheSameK() throws Exception {
		try {
			new DisplayData().addOverlayDataAccessor(Workspace.accessor(Workspace.OVERLAY));
			fail("an overlay without a reference was taken");
		} catch (IOException e) {
			assertEquals("Must first specify a reference data set", e.getMessage());
		}

		DisplayData display = load(false);
		Parameters p = new Parameters(Workspace.OVERLAY);
		// The reference was clustered with a K of 2, so a K of 3 must be refused, and the data set
		// count stays at one.
		p.setKvalue(3);
		p.initializeDirectories();
		try {
			display.addOverlayDataAccessor(new ParameterAccessor(p));
			fail("an overlay with another K was taken");
		} catch (IOException e) {
			assertEquals(1, display.getNumDataSets());
		}
	}

	@Test
	public void splitMapsLocalPointersAndRaisesK() throws Exception {
		DisplayData display = load(false);
		List<DataMatrixCluster> sub = new ArrayList<DataMatrixCluster>();
		// positions within cluster 0, whose members are 1, 2, 4, 5
		sub.add(new DataMatrixCluster(new float[8], new ArrayList<Integer>(List.of(2, 0))));
		sub.add(new DataMatrixCluster(new float[8], new ArrayList<Integer>(List.of(1, 3))));
		// Local positions map through cluster 0's members: 2,0 gives 4,1, reported in ascending
		// order, and 1,3 gives 2,5, while the former cluster 1 moves to index 2.
		display.addSubClusters(sub, null, 0, 2);

		assertEquals(3, display.getKvalue());
		List<DataMatrixCluster> clusters = display.getClusters();
		assertEquals(List.of(1, 4), clusters.get(0).getMemberPointers());
		assertEquals(List.of(2, 5), clusters.get(1).getMemberPointers());
		assertEquals(List.of(0, 3), clusters.get(2).getMemberPointers());
		// The reference sub-matrix of a new cluster has one row per member.
		assertEquals(2, display.getRefSubMatrix(1).getDataSlices().size());
		// BRCA2 (5) is now the second member of cluster 1
		assertEquals(1, display.getRefDataAccessor().getClusterIndex("brca2"));
		assertEquals(1, display.getRefDataAccessor().getIndexInCluster("brca2"));
		// prevRefDataAccessor still answers with the clustering from before the split.
		assertEquals(0, display.prevRefDataAccessor.getClusterIndex("brca2"));

		List<DataMatrixCluster> before = display.prevRefDataAccessor.getClusters();
		assertEquals(2, before.size());
		assertEquals(List.of(1, 2, 4, 5), before.get(0).getMemberPointers());
	}

}
