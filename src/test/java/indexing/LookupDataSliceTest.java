/*
 * Checks how a 250-base region's values are binned, with each sample getting its own block of bins
 * in sample order.
 */
package indexing;

import static org.junit.Assert.assertArrayEquals;

import java.util.List;

import org.junit.Test;

import stats.SampleStats;

public class LookupDataSliceTest {

	private static LookupDataSlice slice() {
		LookupDataSlice s = new LookupDataSlice(1000, 1250);
		s.addSample(new int[] {1000, 1050, 1200}, new float[] {1, 3, 5});
		s.addSample(new int[] {1100}, new float[] {7});
		return s;
	}

	@Test
	public void binSizeGivesEnoughBinsToCoverTheRegion() {
		// 250 bases in bins of 100: three bins, the middle one of sample 1 empty
		assertArrayEquals(new float[] {2, -1, 5, -1, 7, -1},
				slice().computeDataValues(-1, 100, true, "none", null), 0f);
	}

	@Test
	public void binCountSplitsTheRegion() {
		// The bin is offset*2/250, so offset 200 lands in bin 1 and the second sample's offset 100
		// lands in bin 0.
		assertArrayEquals(new float[] {2, 5, 7, -1},
				slice().computeDataValues(-1, 2, false, "none", null), 0f);
	}

	@Test
	public void zscoreUsesEachSamplesStats() {
		List<SampleStats> stats = List.of(new SampleStats(1, 2), new SampleStats(7, 4));
		// The filled bins give (2-1)/2 = 0.5, (5-1)/2 = 2 and (7-7)/4 = 0, while the empty bin
		// keeps the pad value.
		assertArrayEquals(new float[] {0.5f, 2, 0, -1},
				slice().computeDataValues(-1, 2, false, "zscore", stats), 1e-6f);
	}

}
