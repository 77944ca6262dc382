/*
 * Checks the file names and folders that Parameters derives from an analysis dir, and checks that
 * it refuses an unknown organism.
 */
package parameters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParametersTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void outputFileNamesCarryNumBinsOrBinSize() throws Exception {
		Parameters ref = new Parameters(Workspace.REF);
		ref.initializeDirectories();
		assertEquals("s2.genes.index", ref.getIndexFiles()[1].getName());
		// The reference file names carry nb4, four bins per region, whereas the overlay's names
		// carry b200, bins of 200 bases.
		assertEquals("s1.genes.nb4.norm-none.stats-regional.stats", ref.getStatsFiles()[0].getName());
		assertEquals("genes.ref.nb4.2.norm-none.stats-regional.clusters", ref.getClusterFile().getName());

		Parameters overlay = new Parameters(Workspace.OVERLAY);
		overlay.initializeDirectories();
		assertEquals("s3.genes.b200.norm-zscore.stats-regional.normStats",
				overlay.getNormStatsFiles()[0].getName());
		assertEquals("genes.ovl.b200.2.norm-zscore.stats-regional.clusters", overlay.getClusterFile().getName());
		// The derived cluster file name matches a file present in the sample workspace.
		assertTrue(overlay.getClusterFile().isFile());

		// a relative analysis dir, and ".stats" in a folder's name, not only at the end
		ref.parseAnalysisDir("analysis/a");
		// The work dir lies two levels above a relative analysis dir, which here is the current
		// directory.
		assertEquals(new File("").getAbsoluteFile(), ref.getWorkDir());
		File dir = new File(tmp.getRoot(), "w.stats/analysis/ref");
		ref.parseAnalysisDir(dir);
		ref.initializeDirectories();
		// The stats folder stays under the analysis dir even when an outer folder name contains
		// ".stats".
		assertEquals(new File(dir, "stats"), ref.getStatsFiles()[0].getParentFile());
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownOrganismIsRefused() throws Exception {
		File dir = Workspace.write(tmp.getRoot(), "analysis/a/properties.txt", "org=mm9\n").getParentFile();
		new Parameters(dir.getPath());
	}

}
