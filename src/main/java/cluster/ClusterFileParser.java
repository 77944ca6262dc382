package cluster;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a cluster file: one cluster a line, "values<TAB>members", each list comma-separated.
 */
public class ClusterFileParser {

	public ClusterFileParser() {
	}

	/**
	 * @param file - the cluster file
	 * @return the clusters in file order; on a read error, those read so far
	 */
	public List<DataMatrixCluster> parseMembers(File file) {
		List<DataMatrixCluster> clusters = new ArrayList<DataMatrixCluster>();

		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			String line;
			while ( (line = in.readLine()) != null ){
				if ( line.trim().isEmpty() )
					continue;

				String [] cols = line.split("\t");
				String [] vals = cols[0].split(",");
				float [] values = new float[vals.length];
				for ( int i=0; i < vals.length; i++ )
					values[i] = Float.parseFloat(vals[i].trim());

				List<Integer> members = new ArrayList<Integer>();
				for ( String m : cols[1].split(",") )
					members.add(Integer.parseInt(m.trim()));

				clusters.add(new DataMatrixCluster(values, members));
			}
		} catch ( IOException e ){
			System.err.println("ClusterFileParser parseMembers() error:\nCannot read " + file + ": " + e.getMessage());
		}

		return clusters;
	}

}
