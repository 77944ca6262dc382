package stats;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Reads a stats file: a properties file with the "mean" and "stdev" of one sample's values.
 */
public class RegionStatsParser {

	public RegionStatsParser() {
	}

	/**
	 * @param path - the stats file
	 * @return the sample's stats, or null when the file cannot be read
	 */
	public SampleStats readStats(String path) {
		Properties props = new Properties();

		try (FileInputStream in = new FileInputStream(path)) {
			props.load(in);
		} catch ( IOException e ){
			System.err.println("RegionStatsParser readStats() error:\nCannot read " + path + ": " + e.getMessage());
			return null;
		}

		return new SampleStats(Double.parseDouble(props.getProperty("mean")),
				Double.parseDouble(props.getProperty("stdev")));
	}

}
