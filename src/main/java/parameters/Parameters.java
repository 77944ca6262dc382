package parameters;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Settings for one analysis, read from <workspace>/analysis/<analysisDir>/properties.txt. Output
 * file getters return null until initializeDirectories has run.
 */
public class Parameters {

	// constants
	protected static Map<String,Long> gSizes;
	/**
	 * cSizes and cNames are parallel per organism: size i is the length of name i. An organism
	 * must be added to all three maps, because setOrg checks only gSizes.
	 */
	protected static Map<String,int []> cSizes;
	protected static Map<String,String []> cNames;
	
	// input data
	protected File fWorkSpace;
	protected File fAnalysisRoot;
	protected File fAnalysisDir;
	protected File fDataDir;
	protected String fOrg;
	protected File [] fDataFiles;
	protected File fRegionFile;
	protected String fRegionLabel;
	protected String fDataLabel;
	protected String fStatsType;
	protected Boolean fAbsLength;
	protected int fBinSize;
	protected int fNumBins;
	protected float fPadValue;
	protected int fUpstreamWin;
	protected int fDownstreamWin;
	protected String fNormType;
	protected int fKvalue;
	protected File fClusterFile;
	protected String fColLabel; // label for the column of interest

	// other files
	protected File [] fIndexFiles;
	protected File [] fStatsFiles;
	protected File [] fNormStatsFiles;
	protected File [] fDensityFiles;
	
	// ************************************************************************
	// ----------------------------------PUBLIC--------------------------------
	// ************************************************************************
	
	public Parameters(String analysisDir) throws IOException {
		
		// set list of known organisms for their chromosome names and lengths
		setConstants();
		
		// parse analysis directory
		parseAnalysisDir(analysisDir);
		
		// read data properties file in analysis dir
		File propFileName = new File(fAnalysisDir,"properties.txt");
		// properties.txt is read from the analysis dir itself. This runs after setConstants
		// because setOrg checks gSizes, and after parseAnalysisDir because data and region paths
		// are resolved against fWorkSpace. A missing file throws from the FileInputStream
		// constructor instead of leaving props null.
		Properties props = getPropertiesFromFile(propFileName);
		
		// initialize parameters from the properties file
		if (props!=null) setProperties(props);
		
	}
	
	/**
	 * The maps are static, so each construction rebuilds them for every instance.
	 */
	public void setConstants(){
		
		// initialize genome sizes for different organisms
		// note: 'gSizes' - genome sizes
		gSizes = new HashMap<String,Long>();
		gSizes.put("hg18",3080452622L);

		// initialize chromosome sizes for different organisms
		// note: 'cSizes' - chromosome sizes
		cSizes = new HashMap<String,int []>();
		cSizes.put("hg18",new int []{247249719,242951149,199501827,191273063,
				180857866,170899992,158821424,146274826,140273252,135374737,
				134452384,132349534,114142980,106368585,100338915,88827254,
				78774742,76117153,63811651,62435964,46944323,49691432,16571,
				16571,154913754,57772954});

		// initialize chromosome names for different organisms
		// note: 'cNames' - chromosome names
		cNames = new HashMap<String,String []>();
		cNames.put("hg18", new String []{"chr1","chr2","chr3","chr4","chr5",
				"chr6","chr7","chr8","chr9","chr10","chr11","chr12","chr13",
				"chr14","chr15","chr16","chr17","chr18","chr19","chr20","chr21",
				"chr22","chrM","chrMT","chrX","chrY"});
		
	}
	
	
	/**
	 * Create the workspace directory if need be, create the output subdirs
	 * for indices, stats, normalized stats and clusters under the analysis
	 * dir if need be, and define the output file paths
	 */
	public void initializeDirectories(){

		// make sure workspace dir exists; create if not
		initializeWorkDir();
		
		// initialize index output file paths
		// note: 'index' - collection of the indices corresponding to the
		// elements in each 'data' array
		initializeOutputFiles("indices","index");
		
		// initialize stats output file paths
		initializeOutputFiles("stats","stats");
		
		// initialize normalized stats output file paths
		initializeOutputFiles("normStats","normStats");
		
		// initialize cluster file path
		initializeOutputFiles("clusters","clusters");

	}
	
	/**
	 * Extracts the root analysis directory path from the given analysis directory
	 * path
	 * @param analysisDir
	 */
	public void parseAnalysisDir(String analysisDir){
		parseAnalysisDir(new File(analysisDir));
	}
	
	/**
	 * Extracts the root analysis directory path from the given analysis directory
	 * path
	 * @param analysisDir
	 */
	public void parseAnalysisDir(File analysisDir){
		
		fAnalysisDir = analysisDir;
		boolean aDirFound = false;
		fAnalysisRoot = analysisDir.getAbsoluteFile().getParentFile();

		if ( fAnalysisRoot.getName().equals("analysis") ){
			aDirFound = true;
		}

		if ( aDirFound == false ){
			// The dialog only reports the problem. Execution continues, and fWorkSpace is still
			// taken as the grandparent of analysisDir.
			JFrame frame = new JFrame();
			JOptionPane.showMessageDialog(frame,
					new IOException(),
					"No 'analysis' directory found", JOptionPane.ERROR_MESSAGE);
			frame.dispose();
		}
		
		// get study data root directory path
		fWorkSpace = fAnalysisRoot.getParentFile();
		
	}

	/**
	 * Get the workspace root directory
	 */
	public File getWorkDir(){
		return fWorkSpace;
	}
	
	/**
	 * Get the data root directory
	 */
	public File getDataDir(){
		return fDataDir;
	}
	
	/**
	 * Set the data root directory
	 * @param d - data root directory
	 */
	public void setDataDir(File d){
		fDataDir = d;
	}
	
	/**
	 * Get the known chromosome names
	 */
	public String [] getChrNames(){
		return cNames.get(fOrg);
	}

	/**
	 * Get the known chromosome sizes
	 */
	public int [] getChrSizes(){
		return cSizes.get(fOrg);
	}

	/**
	 * Get the known genome size
	 */
	public long getGenomeSize(){
		// This unboxes, so an organism missing from gSizes would throw NullPointerException;
		// setOrg rules that out after construction.
		return gSizes.get(fOrg);
	}
	
	/**
	 * Get the data files
	 */
	public File [] getDataFiles(){
		return fDataFiles;
	}
	
	/**
	 * Get the regions file
	 */
	public File getRegionFile(){
		return fRegionFile;
	}
	
	/**
	 * Get the chromosome order clusters file
	 */
	public File getClusterFile(){
		return fClusterFile;
	}
	
	/**
	 * Get the index files corresponding to each data file
	 * @return iFiles - Array of index files corresponding to the data files as
	 * well as the list of regions
	 */
	public File [] getIndexFiles(){
		return fIndexFiles;
	}

	/**
	 * Set the index files corresponding to each data file
	 * @param iFiles - Array of index files corresponding to the data files as
	 * well as the list of regions
	 */
	public void setIndexFiles(File [] iFiles){
		fIndexFiles = iFiles;
	}
	
	/**
	 * Get the density files corresponding to each index 
	 */
	public File [] getDensityFiles(){
		return fDensityFiles;
	}

	/**
	 * Get the stats files corresponding to each data file
	 */
	public File [] getStatsFiles(){
		return fStatsFiles;
	}
	
	/**
	 * Set the stats files corresponding to each data file
	 */
	public void setStatsFiles(File [] sFiles){
		fStatsFiles = sFiles;
	}
	
	
	/**
	 * Get the normalized stats files corresponding to each data file
	 */
	public File [] getNormStatsFiles(){
		return fNormStatsFiles;
	}
	
	/**
	 * Set the normalized stats files corresponding to each data file
	 */
	public void setNormStatsFiles(File [] nsFiles){
		fNormStatsFiles = nsFiles;
	}
	
	/**
	 * Get the organism
	 */
	public String getOrg(){
		return fOrg;
	}
	
	/**
	 * Get the region label
	 */
	public String getRegionLabel(){
		return fRegionLabel;
	}
	
	/**
	 * Get the data label
	 */
	public String getDataLabel(){
		return fDataLabel;
	}

	/**
	 * Get the column label
	 */
	public String getColLabel(){
		return fColLabel;
	}

	/**
	 * Get the length of upstream region to include
	 */
	public int getUpstreamWin(){
		return fUpstreamWin;
	}

	/**
	 * Get the length of downstream region to include
	 */
	public int getDownstreamWin(){
		return fDownstreamWin;
	}
	
	/**
	 * Get the way in which region should be normalized
	 */
	public String getNormType(){
		return fNormType;
	}
	
	/**
	 * Get whether bin length should be absolute
	 */
	public Boolean getAbsLength(){
		return fAbsLength;
	}
	
	/**
	 * Get the bin size to be used when defining bins
	 */
	public int getBinSize(){
		return fBinSize;
	}
	
	/**
	 * Get the number of bins defined for regions
	 */
	public int getNumBins(){
		return fNumBins;
	}
	
	/**
	 * Get the value to be used for padding
	 */
	public float getPadValue(){
		return fPadValue;
	}
	
	/**
	 * Get the kvalue specified for k-means clustering
	 */
	public int getKvalue(){
		return fKvalue;
	}
	
	/**
	 * Get the type of statistics for each region
	 */
	public String getStatsType(){
		return fStatsType;
	}
	
	// ************************************************************************
	// ---------------------------------PRIVATE--------------------------------
	// ************************************************************************

	/**
	 * Get the properties set in the properties file
	 * @param fileName - the properties file for the dataset to be analyzed
	 * @return Properties - the properties loaded from the file
	 * @throws IOException if the properties file cannot be read
	 */
	private Properties getPropertiesFromFile(File fileName) throws IOException {

		Properties props = null;
		
		// read in properties file for current folder
		FileInputStream in = new FileInputStream(fileName);
		try {
			props = new Properties();
			props.load(in);
		} finally {
			//release the properties file
			in.close();
		}

		return props;
		
	}

	/**
	 * Set the parameters based on values in the properties file
	 * @param props - collection of properties
	 */
	private void setProperties(Properties props){
		
		// set organism build; verify it is a build for which we "know":
		setOrg(props);
		
		// set the label to be used to identify results for the given input
		setDataLabel(props);
		
		// set the label to be used to identify the column of interest
		setColLabel(props);

		// set the data files
		setDataFiles(props);

		// set the region label information
		setRegionLabel(props);
		
		// set the regions file
		setRegionsFile(props);

		// set the way in which region should be normalized
		setNormType(props);

		// set the properties relating to the bin length
		setBinProperties(props);

		// set the way in which region statistics should be calculated
		setStatsType(props);

		// set the properties relating to the regions
		setRegionProperties(props);

		// set the value for padding
		setPadValue(props);
		
		// set the value for k for kmeans clustering
		setK(props);
		
	}

	/**
	 * Set the organism
	 * @param props - collection of properties
	 */
	private void setOrg(Properties props){

		fOrg = props.getProperty("org");

		// HashMap.containsKey(null) is false, so a missing "org" property also ends here.
		if ( !gSizes.containsKey(fOrg) )
			throw new IllegalArgumentException("Unknown organism type: " + fOrg);

	}

	/**
	 * Find the column label for the given input data
	 * @param props - collection of properties
	 */
	private void setColLabel(Properties props){

		fColLabel = props.getProperty("colLabel");

	}	

	/**
	 * Set the value of k for k-means clustering
	 * @param k
	 */
	public void setKvalue(int k){
		
		// The cluster file name embeds fKvalue, so call this before initializeDirectories for the
		// name to match.
		fKvalue = k;
		
	}
	
	/**
	 * Find the region label for the given regions
	 * @param props - collection of properties
	 */
	private void setRegionLabel(Properties props){

		fRegionLabel = props.getProperty("regionLabel");

		if ( fRegionLabel == null ){
			System.err.println("PreProcessing setRegionLabel() error:\nNo \"regionLabel\" property found");
			System.exit(1);
		}
		
	}	

	/**
	 * Find the data label for the given input data
	 * @param props - collection of properties
	 */
	private void setDataLabel(Properties props){

		fDataLabel = props.getProperty("dataLabel");

		if ( fDataLabel == null ){
			System.err.println("PreProcessing setDataLabel() error:\nNo \"dataLabel\" property found");
			System.exit(1);
		}
		
	}	

	/**
	 * Find the input regions file
	 * @param props - collection of properties
	 */
	private void setRegionsFile(Properties props){

		File f = null;

		try {
			// A missing "regions" property passes a null child to File(File,String), which throws
			// the NullPointerException caught below. The path is relative to the workspace.
			f = new File(fWorkSpace,props.getProperty("regions"));
			if ( f.isFile() )
				fRegionFile = f;
			else {
				System.err.println(this.getClass()+":\n"+
						"Expect a file for propKey regions");
				System.exit(1);
			}
		} catch ( NullPointerException e ){
			System.err.println(this.getClass()+":\n"+
					"No \"regions\" property found");
			System.exit(1);
		}
	}	
	
	/**
	 * Find list of input data files
	 * @param props - collection of properties
	 */
	private void setDataFiles(Properties props){

        fDataFiles = null;

		try {
			// As with regions, a missing "dataDir" surfaces as NullPointerException. The path is
			// relative to the workspace.
			fDataDir = 
				new File(fWorkSpace,props.getProperty("dataDir"));
			
			if ( !fDataDir.isDirectory() ){
				
				System.err.println("No such data directory: "+fDataDir);
				System.exit(1);
				
			}
			
			// get the data file names
			String fns_string = props.getProperty("dataFiles");
	        
	        // Without "dataFiles", every entry of the directory is used, including subdirectories,
	        // in no guaranteed order. An empty directory gives a zero-length array, which passes
	        // the null check below.
	        if ( fns_string != null ){
				String [] fns = fns_string.split(",");
				fDataFiles = new File [fns.length];	        

				for ( int i=0; i < fns.length; i++ ){
					
					fDataFiles[i] = new File(fDataDir,fns[i].trim());

				}
	        }
	        else
				fDataFiles = 
					fDataDir.listFiles();
			
		
		} catch ( NullPointerException e ){
			
			System.err.println(this.getClass()+":\n"+
					"No \"data\" property found");
			System.exit(1);
			
		}
		
		// listFiles returns null on an I/O error.
		if ( fDataFiles == null ){

			System.err.println(this.getClass()+":\n"+
					"\"data\" property is neither a file nor a directory\n");
			System.exit(1);
		}

	}	
	
	/**
	 * Find the type of statistics to be calculated for the given regions
	 * @param props - collection of properties
	 */
	private void setStatsType(Properties props){
		
		fStatsType = props.getProperty("statsType");
		
		// by default define regional statistics
		if ( fStatsType == null )
			fStatsType = "regional";

	}
	
	/**
	 * Find the bin size or number of bins used for calculating statistics for
	 * the given regions
	 * @param props - collection of properties
	 */
	private void setBinProperties(Properties props){
		
		// Non-integer text throws NumberFormatException out of the constructor. Zero or a negative
		// value counts as unset.
		if ( props.getProperty("numBins") != null ){
			fNumBins = Integer.parseInt(props.getProperty("numBins"));
		}
		else
			fNumBins = 0;
		
		if ( props.getProperty("binSize") != null ){
			fBinSize = Integer.parseInt(props.getProperty("binSize"));
		}
		else
			fBinSize = 0;

		// Exactly one of numBins and binSize must end up > 0.
		if ( fNumBins < 1 && fBinSize < 1 ){
			System.err.println("PreProcessing buildIndices() error:\n"+
			"Either \"numBins\" or \"binSize\" property must be set and have a value > 0");
			System.exit(1);
		}

		if ( fNumBins > 0 && fBinSize > 0 ){
			System.err.println("PreProcessing buildIndices() error:\n"+
			"Only one of \"numBins\" or \"binSize\" properties can be set with a value > 0");
			System.exit(1);
		}
		
		// true means a fixed bin size in bases; false means a fixed number of bins per region.
		fAbsLength = true;
		
		if ( (fNumBins>0) )
			fAbsLength = false;
		
	}

	/**
	 * Find the way in which region should be normalized; default is 'none'
	 * @param props - collection of properties
	 */
	private void setNormType(Properties props){
		
		fNormType = props.getProperty("normType");
		
		// by default do not normalize region
		if ( fNormType == null )
			fNormType = "none";

	}
	
	/**
	 * Find the window size upstream and downstream of the given regions
	 * @param props - collection of properties
	 */
	private void setRegionProperties(Properties props){
		
		// An absent window keeps its current value, 0 on a new instance. This must follow
		// setBinProperties because fAbsLength is read below; the null check recomputes it
		// otherwise.
		if ( props.getProperty("upstreamWin") != null ){
			fUpstreamWin = Integer.parseInt(props.getProperty("upstreamWin"));
		}
		if ( props.getProperty("downstreamWin") != null ){
			fDownstreamWin = Integer.parseInt(props.getProperty("downstreamWin"));
		}

		// make sure if "upstream" and "downstream" defined that "numBins" isn't
		if ( fAbsLength == null )
			setBinProperties(props);
		
		// Windows are allowed only with binSize, because numBins scales bins to each region.
		if ( fAbsLength == false )
			if ( (fUpstreamWin>0) || (fDownstreamWin>0) ){
				System.err.println("PreProcessing buildIndices() error:\n"+
				"Cannot use upstream and downstream window properties with " +
				"relative bin sizes (i.e. numBins is set)");
				System.exit(1);
			}			
		
	}
	
	/**
	 * Find the padValue to be used for padding
	 * @param props - collection of properties
	 */
	private void setPadValue(Properties props){
		
		String padValue = props.getProperty("padValue");
		
		if ( padValue != null )
			fPadValue = Float.parseFloat(padValue);
		else
			fPadValue = 0;
		
	}
	
	/**
	 * Find the value to use for k for kmeans clustering
	 * @param props - collection of properties
	 */
	private void setK(Properties props){
		
		// An absent "k" leaves fKvalue as it was, 0 or whatever setKvalue stored.
		String k = props.getProperty("k");
		
		if ( k != null ){
			fKvalue = Integer.parseInt(k);
		}
		
	}
	
	/**
	 * Create the workspace root directory if it does not already exist
	 */
	private void initializeWorkDir(){

		// create the workspace root if it does not exist
		if ( !fWorkSpace.isDirectory() )
			fWorkSpace.mkdir();
		
	}
	
	
	/**
	 * Creates <analysisDir>/<dir> and derives one output path per data file into the field
	 * matching dir. Requires fDataFiles, so it only works after construction.
	 */
	private void initializeOutputFiles(String dir, String fileExt){

		// create the output subdirectory if it does not exist
		File subDir = new File(fAnalysisDir,dir);
		// mkdir creates one level only. The analysis dir already exists because properties.txt was
		// read from it.
		if ( !subDir.isDirectory() )
			subDir.mkdir();
		
		// define the appropriate filenames for the results of analysis
		File oFiles [] = new File[fDataFiles.length];
		String fn;
		for ( int i=0; i < fDataFiles.length; i++ ){

			fn = ""; 
			// The last suffix is swapped for the region label and fileExt. For example,
			// "sample.rep1.bed" with regionLabel "tss" gives "sample.rep1.tss.index". A name
			// without a dot, such as "reads", gives just "tss.index".
			String [] parts = fDataFiles[i].getName().split("\\.");
			
			// drop the last suffix from the file name
			for ( int j=0; j < parts.length-1; j++ )
				fn += parts[j]+".";
			
			// the suffix is replaced by our own indicating
			// regions and type of file we're looking at
			fn += fRegionLabel+"."+fileExt;
			
			oFiles[i] = new File(subDir,fn);

		}

		// Stats and cluster names carry the norm and stats types. Changing either setting
		// therefore produces new files rather than overwriting old ones.
		String types;
		//Define output file prefixes
		types = new String(".norm-"+fNormType+
					".stats-"+fStatsType);
		
		// Index names carry no bin or norm settings, so those settings all share one index file
		// per data file.
		if ( dir.equals("indices") )
			fIndexFiles = oFiles;

		else if ( dir.equals("stats") || dir.equals("normStats") || 
				dir.equals("normalization") ){
			for ( int i=0; i < fDataFiles.length; i++ ){				
				if ( fNumBins>0 ){
					// For example, ".../stats/sample.tss.stats" with numBins 50, normType none and
					// statsType regional becomes
					// ".../stats/sample.tss.nb50.norm-none.stats-regional.stats".
					fn = 
						oFiles[i].getAbsolutePath()
						.replaceFirst("\\."+fileExt+"$","")+
						".nb"+fNumBins+	types+
						"."+fileExt;	
					oFiles[i] = new File(fn);
				}
				else if ( fBinSize > 0 ){
					// binSize 200 gives ".b200" in place of ".nb50".
					fn = 
						oFiles[i].getAbsolutePath()
						.replaceFirst("\\."+fileExt+"$","")+
						".b"+fBinSize+types+
						"."+fileExt;
					oFiles[i] = new File(fn);
				}
				else {
					System.err.println("Parameters " +
							"initializeOutputFiles() error:\n"
							+"At least one of \"numBins\" or" +
							" \"binSize\" parameters must be > 0");
					System.exit(1);
				}
				
			}
				
			if ( dir.equals("stats") )
				fStatsFiles = oFiles;
			else if ( dir.equals("normStats") )
				fNormStatsFiles = oFiles;
			else if ( dir.equals("normalization") )
				fDensityFiles = oFiles;
		}
		else if ( dir.equals("clusters") ){

			// This is a single file for all data files. For example, regionLabel "tss", dataLabel
			// "d1", numBins 50 and k 4 give "tss.d1.nb50.4.norm-none.stats-regional.clusters".
			fn = fRegionLabel + "." + fDataLabel;
		
			if ( fNumBins > 0 ){
				fn += ".nb"+fNumBins;
			}
			else if ( fBinSize > 0 ){
				fn += ".b"+fBinSize;
			}
			else {
				System.err.println(this.getClass()+":\n"+
				"At least one of \"numBins\" or \"binSize\" parameters must be > 0");
				System.exit(1);
			}

			fn += "."+fKvalue+types+".clusters";

			fClusterFile = new File(subDir,fn);
			
		}
		else{
			System.err.println("Parameters " +
					"initializeOutputFiles() error:\n"+
					"Unexpected output directory type: "+dir);
			System.exit(1);
		}
		
	}	

	
	
}
