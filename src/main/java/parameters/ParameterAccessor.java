package parameters;

import annotations.GFFParser;
import annotations.gComponent;

import cluster.ClusterFileParser;
import cluster.DataMatrixCluster;

import indexing.LookupDataMatrix;
import indexing.LookupDataMatrixFileParser;
import indexing.LookupFeature;
import indexing.LookupFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import stats.RegionStatsParser;
import stats.SampleStats;

import wig.WigFileParser;

/**
 * Loads a dataset's lookup matrix, clusters, stats and regions from the files named in its
 * Parameters. Several getters load their field on first use when it is still null.
 */
public class ParameterAccessor {
	
	protected Parameters fParam;
	protected LookupDataMatrix fLookupMatrix;		// all the loaded data
	protected List<DataMatrixCluster> fClusters;	// the clusters read from file
	protected List<gComponent> fRegions;						// the regions that were used to make the data
	protected Vector<SampleStats> fStats;					
	protected Vector<SampleStats> fNormStats;	
	protected Map<String, Map<String, Map<String, List<String>>>> nameHash;
	protected Map<String, Integer> name2Cluster;
	protected Map<String, Integer> name2ClusterIndex;
	
	
	
	
	public ParameterAccessor(Parameters p) {
		fParam = p;
	}
	

	
	
	
	
	
	/**
	 * Order matters: buildNameLookups reads clusters and regions, using cluster member pointers as
	 * indices into the region list.
	 */
	public void populate() throws IOException {
		populateLookupMatrix();
		populateClusters();
		populateStats();
		populateNormStats();
		populateRegions();
		populateRegionLookups();
	}
	
	
	protected void buildNameLookups() throws IOException {
		List<gComponent> regions = getRegions();

		
		
		name2Cluster = new HashMap<String,Integer>(regions.size());
		name2ClusterIndex = new HashMap<String, Integer>(regions.size());
		for (int i=0; i<this.fClusters.size(); i++) {
			DataMatrixCluster c = this.fClusters.get(i);
			List<Integer> members = c.getMemberPointers();
			
			for (int j=0; j<members.size(); j++) {
				int index = members.get(j);
				
				// A member pointer is an index into fRegions. Names are lowercased, and a name
				// seen again overwrites the earlier entry. name2Cluster holds the cluster position
				// and name2ClusterIndex the position within that cluster's member list.
				if (fRegions.get(index).getAttributes().containsKey("Name")) {
					String name = ((String) fRegions.get(index).getAttributes().get("Name")).toLowerCase();
					name2Cluster.put(name, i);
					name2ClusterIndex.put(name, j);
				}
			}
		}
			
		
	}
	
	

	
	
	/**
	 * Generate the hash for full text search features
	 * 
	 * nameHash maps first character -> first two characters -> first three characters
	 * the value is the list of full string names that match
	 */
	protected void buildNameHash() {
		// Three levels keyed by growing prefixes of the lowercased name. A name is added to a list
		// only at the third level; two spaces after it let names of one or two letters reach it.
		nameHash = new HashMap<String,Map<String,Map<String,List<String>>>>(26);
		
		// populate
		for (gComponent region : fRegions) {
			
			if (!region.getAttributes().containsKey("Name")) {
				continue;
			}
			String name = ((String) region.getAttributes().get("Name")).toLowerCase();
			String[] letters = (name+"  ").split("");
			String c1 = " ";
			String c2 = " ";
			String c3 = " ";
			
			for (int i=0; i<letters.length; i++) {
			
				// look for first character
				if (i==0) {
					c1 = letters[i];
					if (!nameHash.containsKey(c1)) {
						nameHash.put(c1, new HashMap<String,Map<String,List<String>>>(26));
					}
				} else if (i==1) {
					c2 = c1+letters[i];
					if (!nameHash.get(c1).containsKey(c2)) {
						nameHash.get(c1).put(c2, new HashMap<String, List<String>>(26));
					}
				} else if (i==2) {
					c3 = c2+letters[i];
					if (!nameHash.get(c1).get(c2).containsKey(c3)) {
						nameHash.get(c1).get(c2).put(c3, new ArrayList<String>());
					}
					nameHash.get(c1).get(c2).get(c3).add(name);
				} else if (i==3) {
					break;
				}
			}
			
		}
		
	}
	

	public boolean getAbsLength() {
		return fParam.getAbsLength();
	}
	
	public int getBinSize() {
		return fParam.getBinSize();
	}
	
	public String getColLabel() {
		return fParam.getColLabel();
	}
	
	
	
	
	
	public List<DataMatrixCluster> getClusters() {
		if (fClusters == null) {
			populateClusters();
		}
		return fClusters;
	}
	
	public String getClusterFileName() {
		return fParam.getClusterFile().getAbsolutePath();
	}
	
	
	public int getClusterIndex(String name) {
		if (name2Cluster == null) {
			return -1;
		} else if (!name2Cluster.containsKey(name)) {
			return -1;
		}
		return name2Cluster.get(name);
	}
	
	public Map<String, Integer> getClusterHash() {
		return name2Cluster;
	}
	
	public Map<String,Integer> getClusterIndexHash() {
		return name2ClusterIndex;
	}
	
	public File getDataDir() {
		return fParam.getDataDir();
	}
	
	public File[] getIndexFiles() {
		return fParam.getIndexFiles();
	}
	
	public int getIndexInCluster(String name) {
		if (name2ClusterIndex == null) {
			return -1;
		} else if (!name2ClusterIndex.containsKey(name)) {
			return -1;
		} else {
			return name2ClusterIndex.get(name);
		}
	}
	
	
	public int getKvalue() {
		return fParam.getKvalue();
	}

	
	public LookupDataMatrix getLookupMatrix() {
		if (fLookupMatrix == null) {
			populateLookupMatrix();
		}
		return fLookupMatrix;
	}
	
	public List<Integer> getMemberPointers(int index) {
		if (fClusters == null) {
			populateClusters();
		}
		DataMatrixCluster c = fClusters.get(index);
		return c.getMemberPointers();
	}
	
	public Map<String,Map<String,Map<String,List<String>>>> getNameHash() {
		return nameHash;
	}
	
	public List<SampleStats> getNormStats() {
		if (fNormStats == null) {
			populateNormStats();
		}
		return fNormStats;
	}
	
	public File[] getNormStatsFiles() {
		return fParam.getNormStatsFiles();
	}
	
	public String getNormType() {
		return fParam.getNormType();
	}
	
	public int getNumBins() {
		return fParam.getNumBins();
	}
	
	public int getNumClusters() {
		return fClusters.size();
	}
	
	public int getNumNormStats() {
		return fNormStats == null ? 0 : fNormStats.size();
	}
	
	public int getNumSamples() {
		if (fLookupMatrix == null) {
			populateLookupMatrix();
		}
		return fLookupMatrix.getNumSamples();
	}
	
	public int getNumStats() {
		return fStats == null ? 0 : fStats.size();
	}
	
	public String getOrg() {
		return fParam.getOrg();
	}
		
	
	public float getPadValue() {
		return fParam.getPadValue();
	}
	
	/**
	 * Return a set of names that might match the supplied query
	 * @param query
	 * @return
	 */
	public List<String> getPossibleNames(String query) {
		List<String> matches = new ArrayList<String>();
		// Names are stored lowercased, so lookup ignores case.
		query = query.toLowerCase();
		
		// split up the name and check each level in hash
		String[] letters = query.split("");
		String c1 = "";
		String c2 = "";
		String c3 = "";
		
		if (!query.isEmpty()) {
			
			
			
			c1 = letters[0];
			
			// check if has key
			if (nameHash == null || !nameHash.containsKey(c1)) {
				// Null means no indexed name has this prefix. A too-short query instead gets a
				// one-item list.
				return null;
			}
			
			// if only a single letter provide all matches
			if (letters.length == 1) {
				for (String c_2 : nameHash.get(c1).keySet()) {
					for (String c_3 : nameHash.get(c1).get(c_2).keySet()) {
						matches.addAll(nameHash.get(c1).get(c_2).get(c_3));
					}
				}
			}
			
			
			// move down the hash
			if (letters.length > 1) {
				c2 = c1+letters[1];
				// check if has key
				if (nameHash == null || !nameHash.get(c1).containsKey(c2)) {
					return null;
				}
				
				if (letters.length == 2) {
					
					for (String c : nameHash.get(c1).get(c2).keySet()) {
						matches.addAll(nameHash.get(c1).get(c2).get(c));
					}
				}
			}
			// move down more
			if (letters.length > 2) {
				// Only the first three letters are used, so a longer query returns the same
				// matches as its three-letter prefix.
				c3 = c2+letters[2];
				// check if has key
				if (nameHash == null || !nameHash.get(c1).get(c2).containsKey(c3)) {
					return null;
				}
				matches = nameHash.get(c1).get(c2).get(c3);
			}
			
			
			
			// get alphabetical order
			Collections.sort(matches);
			
			return matches;
		} else {
			// no info about first letter
			matches.add("No name found");
			return matches;
		}
		
	}
	
	public String getRegionLabel() {
		return fParam.getRegionLabel();
	}
	
	public List<gComponent> getRegions() {
		if (fRegions == null) {
			populateRegions();
		}
		return fRegions;
	}
	
	public List<String> getSampleNames() {
		if (fLookupMatrix == null) {
			populateLookupMatrix();
		}
		return fLookupMatrix.getSampleNames();
	}
	
	public List<SampleStats> getStats() {
		if (fStats == null) {
			populateStats();
		}
		return fStats;
	}
	
	public File[] getStatsFiles() {
		return fParam.getStatsFiles();
	}
	
	
	
	
	
	private void populateLookupMatrix() {
		// read in file(s)
		File[] indexFiles = fParam.getIndexFiles();
		LookupDataMatrixFileParser parser = new LookupDataMatrixFileParser();
		// At least one index file is required. The first file creates the matrix and the rest are
		// appended in order.
		fLookupMatrix = parser.readNewMatrix(indexFiles[0], getDataDir());
		for (int i=1; i<indexFiles.length; i++) {
			fLookupMatrix = parser.addToMatrix(indexFiles[i], getDataDir(), fLookupMatrix);
		}
		
	}
	
	
	private void populateClusters() {
		ClusterFileParser cParser = new ClusterFileParser();
		List<DataMatrixCluster> clusters = cParser.parseMembers(fParam.getClusterFile());
		// Clusters are kept in their natural sort order, and every cluster index elsewhere refers
		// to this order.
		Collections.sort(clusters);
		fClusters = clusters;
	}
	
	private void populateStats() {
		File[] statsFiles = fParam.getStatsFiles();
		
		if (statsFiles != null) {
			fStats = new Vector<SampleStats>(statsFiles.length);
			RegionStatsParser sParser = new RegionStatsParser();
			
			
			for (File sFile : statsFiles) {
				fStats.add(sParser.readStats(sFile.getAbsolutePath()));
			}
		} else {
			// Null, not empty, when no stats files are configured.
			fStats = null;
		}
	}
	
	private void populateNormStats() {
		File[] normStatsFiles = fParam.getNormStatsFiles();
		
		// check if normalizing
		if (normStatsFiles != null) {
			fNormStats = new Vector<SampleStats>(normStatsFiles.length);
			RegionStatsParser sParser = new RegionStatsParser();
			
			
			for (File sFile : normStatsFiles) {
				fNormStats.add(sParser.readStats(sFile.getAbsolutePath()));
			}
		} else {
			fNormStats = null;
		}
		
	}
	
	private void populateRegions() {
		
		System.out.print("Parsing regions file...");

		File regionFile = fParam.getRegionFile();
		
		String[] parts = regionFile.getName().split("\\.");
		// The extension is the text after the last dot and is matched ignoring case.
		String ext = parts[parts.length-1];
		
		if (ext.equalsIgnoreCase("gff")) {
			// parse and hand off
			GFFParser parser = new GFFParser();
			System.out.println("parsing gff file: " + regionFile.getAbsolutePath());
			fRegions = parser.readFile(regionFile.getAbsolutePath());
			System.out.println("regions: " + fRegions.size());
		} else if (ext.equalsIgnoreCase("wig")) {
			WigFileParser wigParser = new WigFileParser(regionFile);

			LookupFile lookupFile = wigParser.parseFile();
			
			fRegions = new Vector<gComponent>(lookupFile.getNumFeatures());

			

			
			System.out.println("ref wig has " + lookupFile.getNumFeatures() 
					+ " features");
			
			
			for (LookupFeature feature : lookupFile.getFeatures()) {
				// make sure the size is at least 500
				int size = feature.getValCount() * feature.getStep();
				// Features covering fewer than 500 positions (value count times step) are dropped.
				// For example, 40 values with step 10 gives 400 and is dropped, while 50 with step
				// 10 gives 500 and is kept. The region ends at start plus that size.
				if (size < 500) {
					continue;
				} else {
					
					
					fRegions.add(new gComponent(feature.getChr(), "wig",
							"peak", feature.getStart(), feature
									.getStart()
									+ size, 0));

				}
			}
			System.out.println("after size filter "
					+ fRegions.size());
			
			
		} else {
			System.err.println("Indexer Error:\n" +
					"Cannot parse regions file: " + regionFile +
					"Unknown file extension: " + ext + "\n");
			throw new IllegalArgumentException("Unknown regions file extension: " + ext);
		}
		
		// check if padding should be included; keep this inclusive to the internal parsing function
		if (fParam.getUpstreamWin() > 0 || fParam.getDownstreamWin() > 0) {
			
			for (int i=0; i<fRegions.size(); i++) {
				gComponent r = fRegions.get(i);
				
				// The window is added to regions from either format. Example: 1000-2000 with
				// upstream 200 and downstream 300 becomes 800-2300.
				r.setStart(r.getStart()-fParam.getUpstreamWin());
				r.setEnd(r.getEnd()+fParam.getDownstreamWin());
				
				// reset the region
				fRegions.set(i, r);
			}
		}
	}
	
	
	protected void populateRegionLookups() throws IOException {
		// build name hash used for lookups
		buildNameLookups();
		buildNameHash();
	}
	
	
	
	
	public void setClusters(List<DataMatrixCluster> clusters) {
		this.fClusters = clusters;
	}
	
	public void setClusterHash(Map<String, Integer> hash) {
		name2Cluster = hash;
	}
	
	public void setClusterIndexHash(Map<String, Integer> hash) {
		name2ClusterIndex = hash;
	}
	
	
	public void setLookupMatrix(LookupDataMatrix lookupMatrix) {
		fLookupMatrix = lookupMatrix;
	}
	

	
	public void setNameHash(Map<String, Map<String, Map<String, List<String>>>> hash) {
		nameHash = hash;
	}

	
	public void setNormStats(Vector<SampleStats> nStats) {
		this.fNormStats = nStats;
	}
	

	
	public void setRegions(List<gComponent> regions) {
		this.fRegions = regions;
	}

	
	
	
	public void setStats(Vector<SampleStats> stats) {
		this.fStats = stats;
	}
	
	
	
	@Override
	public ParameterAccessor clone() {
		
	
		// The clone refers to the same Parameters, lookup matrix, regions, stats and name maps as
		// this object. Clusters are loaded first if they have not been read yet.
		ParameterAccessor pa = new ParameterAccessor(this.fParam);
		pa.setLookupMatrix(this.fLookupMatrix);
		pa.setClusters(this.getClusters());
		pa.setRegions(fRegions);
		pa.setStats(fStats);
		pa.setNormStats(fNormStats);
		pa.setNameHash(nameHash);
		pa.setClusterHash(name2Cluster);
		pa.setClusterIndexHash(name2ClusterIndex);
		
		return pa;
	}
	
	
	/**
	 * The clusters from subClusters take the place of the cluster at index, in that position, and
	 * every other cluster is cloned in order. Example: [A, B, C] split at 1 into [s1, s2] gives
	 * [A, s1, s2, C]. An index outside the list splits nothing. The name lookups are then rebuilt
	 * for the new clusters.
	 */
	public void updateClusters(int newKValue, List<DataMatrixCluster> subClusters, int index) throws IOException {
		System.out.println("updating k in param " + newKValue);
		fParam.setKvalue(newKValue);
		
		
		List<DataMatrixCluster> newClusters = new ArrayList<DataMatrixCluster>(newKValue);
		
		// loop through the existing clusters and build up new cluster set
		List<DataMatrixCluster> prevClusters = this.getClusters();
		
		System.out.println("updating clusters; have " + prevClusters.size() + " clusters");
		
		for (int i=0; i<prevClusters.size(); i++) {
			// check if this cluster will be split
			if (i == index) {
				// split cluster into subclusters
				for (int j=0; j<subClusters.size(); j++) {
					
					// The split cluster is cloned for its other properties. It then takes a clone
					// of the subcluster's values and the subcluster's member pointer list as
					// given.
					DataMatrixCluster newCluster = prevClusters.get(i).clone();
					DataMatrixCluster subCluster = subClusters.get(j);
					newCluster.setValues(subCluster.getValues().clone());
					newCluster.setMemberPointers(subCluster.getMemberPointers());
					
					// add the new cluster to the set
					newClusters.add(newCluster);
				}

			} else {
				// copy and add to the new set of clusters
				DataMatrixCluster newCluster = prevClusters.get(i).clone();
				
				newClusters.add(newCluster);
			}
		}
		
		
		// reset the cluster list
		this.setClusters(newClusters);
		buildNameLookups();
		System.out.println("new clusters have " + this.getNumClusters() + " clusters");
	}
	
}
