package annotations;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a GFF3 file: nine tab-separated columns a line, attributes as key=value pairs split on ';'.
 */
public class GFFParser {

	public GFFParser() {
	}

	/**
	 * Read one region a line, in file order; blank lines and lines starting with '#' are skipped
	 * @param path - the GFF file
	 * @return the regions read; on a read error, those read so far
	 */
	public List<gComponent> readFile(String path) {
		List<gComponent> regions = new ArrayList<gComponent>();

		try (BufferedReader in = new BufferedReader(new FileReader(path))) {
			String line;
			while ( (line = in.readLine()) != null ){
				if ( line.trim().isEmpty() || line.startsWith("#") )
					continue;

				// seqid, source, type, start, end, score, strand, phase, attributes
				String [] cols = line.split("\t");
				int strand = 0;
				if ( cols[6].equals("+") )
					strand = 1;
				else if ( cols[6].equals("-") )
					strand = -1;

				gComponent region = new gComponent(cols[0], cols[1], cols[2],
						Integer.parseInt(cols[3]), Integer.parseInt(cols[4]), strand);
				for ( String pair : cols[8].split(";") ){
					int eq = pair.indexOf('=');
					if ( eq > 0 )
						region.getAttributes().put(pair.substring(0, eq).trim(), pair.substring(eq+1).trim());
				}
				regions.add(region);
			}
		} catch ( IOException e ){
			System.err.println("GFFParser readFile() error:\nCannot read " + path + ": " + e.getMessage());
		}

		return regions;
	}

}
