package indexing;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

import wig.WigFileParser;

/**
 * Reads index files into a lookup matrix. Line 1 of an index file names a wiggle file in the data
 * dir, which is also the sample's name; each further line is "start<TAB>end<TAB>from<TAB>to" for
 * one region: the region as indexed and the range [from, to) of the data file's values, counted
 * over all its features in file order.
 */
public class LookupDataMatrixFileParser {

	public LookupDataMatrixFileParser() {
	}

	/**
	 * Build a matrix with the one sample of the given index file
	 */
	public LookupDataMatrix readNewMatrix(File index, File dataDir) {
		return addToMatrix(index, dataDir, new LookupDataMatrix());
	}

	/**
	 * Add the sample of the given index file to every region of the matrix
	 * @return the matrix; on a read error, with the regions read so far
	 */
	public LookupDataMatrix addToMatrix(File index, File dataDir, LookupDataMatrix m) {

		try (BufferedReader in = new BufferedReader(new FileReader(index))) {
			String name = in.readLine().trim();
			LookupFile data = new WigFileParser(new File(dataDir, name)).parseFile();

			// all features' values and their positions, in file order
			int count = 0;
			for ( LookupFeature f : data.getFeatures() )
				count += f.getValCount();
			int [] positions = new int[count];
			float [] values = new float[count];
			int i = 0;
			for ( LookupFeature f : data.getFeatures() ){
				for ( int j=0; j < f.getValCount(); j++, i++ ){
					positions[i] = f.getStart() + j * f.getStep();
					values[i] = f.getValues().get(j);
				}
			}

			m.getSampleNames().add(name);
			int row = 0;
			String line;
			while ( (line = in.readLine()) != null ){
				if ( line.trim().isEmpty() )
					continue;

				String [] cols = line.split("\t");
				int from = Integer.parseInt(cols[2]);
				int to = Integer.parseInt(cols[3]);
				// the first sample makes the rows
				if ( row == m.getNumSlices() )
					m.addSlice(new LookupDataSlice(Integer.parseInt(cols[0]), Integer.parseInt(cols[1])));
				m.getSlice(row).addSample(Arrays.copyOfRange(positions, from, to),
						Arrays.copyOfRange(values, from, to));
				row++;
			}
		} catch ( IOException e ){
			System.err.println("LookupDataMatrixFileParser error:\nCannot read " + index + ": " + e.getMessage());
		}

		return m;
	}

}
