package wig;

import indexing.LookupFeature;
import indexing.LookupFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a fixedStep wiggle file: each "fixedStep chrom=C start=S step=T" line opens a feature and
 * each number line after it is one value of that feature.
 */
public class WigFileParser {

	protected File fFile;

	public WigFileParser(File file) {
		fFile = file;
	}

	/**
	 * Read the features; track, browser, '#' and blank lines are skipped
	 * @return the features read; on a read error, those read so far
	 */
	public LookupFile parseFile() {
		LookupFile lookupFile = new LookupFile();
		List<Float> values = null;

		try (BufferedReader in = new BufferedReader(new FileReader(fFile))) {
			String line;
			while ( (line = in.readLine()) != null ){
				line = line.trim();
				if ( line.isEmpty() || line.startsWith("track") || line.startsWith("browser")
						|| line.startsWith("#") )
					continue;

				if ( line.startsWith("fixedStep") ){
					String chr = null;
					int start = 0;
					int step = 0;
					// a span= is ignored
					for ( String field : line.split("\\s+") ){
						if ( field.startsWith("chrom=") )
							chr = field.substring(6);
						else if ( field.startsWith("start=") )
							start = Integer.parseInt(field.substring(6));
						else if ( field.startsWith("step=") )
							step = Integer.parseInt(field.substring(5));
					}
					values = new ArrayList<Float>();
					lookupFile.getFeatures().add(new LookupFeature(chr, start, step, values));
				}
				else
					values.add(Float.parseFloat(line));
			}
		} catch ( IOException e ){
			System.err.println("WigFileParser parseFile() error:\nCannot read " + fFile + ": " + e.getMessage());
		}

		return lookupFile;
	}

}
