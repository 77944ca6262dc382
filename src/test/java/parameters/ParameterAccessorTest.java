/*
 * Checks the accessor's cluster order, its name lookup, and how regions are built from a wiggle
 * regions file. It uses the sample workspace or files written to a temporary folder.
 */
package parameters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import annotations.gComponent;

public class ParameterAccessorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void clustersAreSortedBySize() throws Exception {
		ParameterAccessor pa = Workspace.accessor(Workspace.REF);
		// After populate, the four-member cluster comes first because the larger cluster sorts
		// ahead.
		pa.populate();
		// the file lists the cluster of two members first
		assertEquals(List.of(1, 2, 4, 5), pa.getMemberPointers(0));
		assertEquals(List.of(0, 3), pa.getMemberPointers(1));
	}

	@Test
	public void namesAreFoundByTheirFirstLetters() throws Exception {
		// the first region of the sample has no Name
		ParameterAccessor pa = Workspace.accessor(Workspace.REF);
		pa.populate();
		// Lookup ignores case and matches on a prefix, giving lower-case names in alphabetical
		// order.
		assertEquals(List.of("braf", "brca1", "brca2"), pa.getPossibleNames("B"));
		assertEquals(List.of("braf", "brca1", "brca2"), pa.getPossibleNames("br"));
		assertEquals(List.of("brca1", "brca2"), pa.getPossibleNames("brc"));
		assertEquals(List.of("brca1", "brca2"), pa.getPossibleNames("brca"));
		assertEquals(List.of("tp53", "traf2"), pa.getPossibleNames("t"));
		// A query with no match gives null, while an empty query gives a one-item list.
		assertNull(pa.getPossibleNames("x"));
		assertEquals(List.of("No name found"), pa.getPossibleNames(""));
		assertEquals(0, pa.getClusterIndex("tp53"));
		// tp53 is at position 2 of cluster 0's members 1, 2, 4, 5.
		assertEquals(2, pa.getIndexInCluster("tp53"));
		assertEquals(1, pa.getClusterIndex("traf2"));

		pa.getRegions().get(0).getAttributes().put("Name", "AR");
		// The name table is built from the attributes, so it must be rebuilt before the new name
		// can be found.
		pa.buildNameHash();
		assertEquals(List.of("ar"), pa.getPossibleNames("ar"));
	}

	@Test
	public void wigRegionsBelow500BasesAreDroppedAndWindowsAdded() throws Exception {
		StringBuilder wig = new StringBuilder("track type=wiggle_0\nfixedStep chrom=chr1 start=100 step=10\n");
		wig.append("1\n".repeat(40));
		wig.append("fixedStep chrom=chr1 start=1000 step=10\n");
		wig.append("1\n".repeat(50));
		File root = tmp.getRoot();
		Workspace.write(root, "regions/peaks.wig", wig.toString());
		new File(root, "data").mkdir();
		File dir = Workspace.write(root, "analysis/a/properties.txt", "org=hg18\ndataLabel=d\n"
				+ "dataDir=data\ndataFiles=x.wig\nregions=regions/peaks.wig\nregionLabel=peaks\n"
				+ "binSize=100\nupstreamWin=200\ndownstreamWin=300\n").getParentFile();

		List<gComponent> regions = new ParameterAccessor(new Parameters(dir.getPath())).getRegions();
		// The first block spans 40*10 = 400 bases and is dropped. The second block, 1000 to 1500,
		// is widened by 200 upstream and 300 downstream.
		assertEquals(1, regions.size());
		assertEquals(800, regions.get(0).getStart());
		assertEquals(1800, regions.get(0).getEnd());
	}

}
