package parameters;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The sample workspace, and a way to write files of a new one in a temporary folder.
 */
class Workspace {

	static final String REF = "example/workspace/analysis/ref";
	static final String OVERLAY = "example/workspace/analysis/overlay";

	static ParameterAccessor accessor(String analysisDir) throws IOException {
		Parameters p = new Parameters(analysisDir);
		p.initializeDirectories();
		return new ParameterAccessor(p);
	}

	static File write(File root, String path, String text) throws IOException {
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), text);
		return f;
	}

}
