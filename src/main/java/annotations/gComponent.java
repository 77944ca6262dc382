package annotations;

import java.util.HashMap;
import java.util.Map;

/**
 * One genomic region: chromosome, source, type, start, end, strand (1 for +, -1 for -, 0 when
 * unknown) and its GFF attributes, where key "Name" is the region's name.
 */
public class gComponent {

	protected String fChr;
	protected String fSource;
	protected String fType;
	protected int fStart;
	protected int fEnd;
	protected int fStrand;
	protected Map<String,String> fAttributes = new HashMap<String,String>();

	public gComponent(String chr, String source, String type, int start, int end, int strand) {
		fChr = chr;
		fSource = source;
		fType = type;
		fStart = start;
		fEnd = end;
		fStrand = strand;
	}

	public int getStart() {
		return fStart;
	}

	public void setStart(int start) {
		fStart = start;
	}

	public int getEnd() {
		return fEnd;
	}

	public void setEnd(int end) {
		fEnd = end;
	}

	/**
	 * Get the live map of attributes; empty for a region that no GFF line described
	 */
	public Map<String,String> getAttributes() {
		return fAttributes;
	}

}
