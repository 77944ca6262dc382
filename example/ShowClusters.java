import annotations.gComponent;

import cluster.DataMatrixCluster;

import gData.DataMatrix;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import parameters.DisplayData;
import parameters.ParameterAccessor;
import parameters.Parameters;

/**
 * Loads a reference analysis and its overlays, prints each cluster's regions and sub-matrices,
 * looks up a region name and splits cluster 0 in two.
 * Usage: ShowClusters <name query> <reference analysis dir> [<overlay analysis dir> ...]
 */
public class ShowClusters {

	public static void main(String[] args) throws IOException {
		DisplayData display = new DisplayData();
		for (int i=1; i<args.length; i++) {
			Parameters p = new Parameters(args[i]);
			p.initializeDirectories();
			ParameterAccessor pa = new ParameterAccessor(p);
			if (i == 1) {
				display.setRefDataAccessor(pa);
			} else {
				display.addOverlayDataAccessor(pa);
			}
		}
		System.out.println("K = " + display.getKvalue() + ", samples: " + display.getSampleCount());
		printClusters(display);

		// look up the names that start with the query
		ParameterAccessor ref = display.getRefDataAccessor();
		List<String> names = ref.getPossibleNames(args[0]);
		System.out.println("names for '" + args[0] + "': " + names);
		if (names != null) {
			for (String name : names) {
				System.out.println("  " + name + ": cluster " + ref.getClusterIndex(name)
						+ ", member " + ref.getIndexInCluster(name));
			}
		}

		// split cluster 0 into the first and the second half of its members
		DataMatrixCluster c0 = display.getClusters().get(0);
		int n = c0.getMemberPointers().size();
		List<List<DataMatrixCluster>> overlaySubClusters = new ArrayList<List<DataMatrixCluster>>();
		for (int i=0; i<display.getNumDataSets()-1; i++) {
			overlaySubClusters.add(halves(display.getOverlayDataAccesor(i).getClusters().get(0).getValues(), n));
		}
		display.addSubClusters(halves(c0.getValues(), n), overlaySubClusters, 0, 2);
		System.out.println("after splitting cluster 0: K = " + display.getKvalue());
		printClusters(display);
	}

	/**
	 * Two subclusters of a cluster of n members, pointing at positions within it
	 */
	static List<DataMatrixCluster> halves(float[] values, int n) {
		List<Integer> first = new ArrayList<Integer>();
		List<Integer> second = new ArrayList<Integer>();
		for (int j=0; j<n; j++) {
			(j < n/2 ? first : second).add(j);
		}
		return List.of(new DataMatrixCluster(values.clone(), first), new DataMatrixCluster(values.clone(), second));
	}

	static void printClusters(DisplayData display) {
		List<gComponent> regions = display.getRefDataAccessor().getRegions();
		for (int c=0; c<display.getClusters().size(); c++) {
			List<String> names = new ArrayList<String>();
			for (int pointer : display.getClusters().get(c).getMemberPointers()) {
				names.add(regions.get(pointer).getAttributes().getOrDefault("Name", "(unnamed)"));
			}
			System.out.println("cluster " + c + ": " + names);
			printMatrix("  reference", display.getRefSubMatrix(c));
			List<DataMatrix> overlays = display.getOverlaySubMatrices(c);
			for (int i=0; overlays != null && i<overlays.size(); i++) {
				printMatrix("  overlay " + i, overlays.get(i));
			}
		}
	}

	static void printMatrix(String label, DataMatrix m) {
		System.out.println(label);
		for (float[] row : m.getDataSlices()) {
			StringBuilder line = new StringBuilder("   ");
			for (float v : row) {
				line.append(String.format(" %7.3f", v));
			}
			System.out.println(line);
		}
	}

}
