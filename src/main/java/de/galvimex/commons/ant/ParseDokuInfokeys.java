package de.galvimex.commons.ant;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Constructs a infokey file from the doku file resources.</br> A list of all
 * used infokeys in the jsps of the given base directory will be written into
 * the given destination file.
 * 
 */
public class ParseDokuInfokeys extends Task {

	private static final long serialVersionUID = 1L;

	private Pattern identifyPattern = Pattern
			.compile("(identify|infoKey)=\"([^\"]*)", Pattern.DOTALL);

	@SuppressWarnings("unused")
	private static Pattern EL_EXPRESSION_PATTERN = Pattern
			.compile("(\\$\\{)(.*)(\\})");

	@SuppressWarnings("unused")
	private static Pattern VALUE_EXPRESSION_PATTERN = Pattern
			.compile("\\([^\\?]+\\?\\s*([^\\s]+)\\s*:\\s*([^\\s]+)\\s*\\)");

	private static FileFilter FILE_FILTER = new FileFilter() {
		@Override
		public boolean accept(File pathname) {
			return !pathname.getName().endsWith(".svn");
		}
	};

	private File baseFile;
	private File destFile;

	/**
	 * Sets a customized pattern as identfiying pattern. <br>
	 * </br> <b>pattern - including the entire regexpression for the
	 * identifier(key) within the parsed page</b>
	 * 
	 * @param pattern
	 */
	public void setPattern(String pattern) {
		this.identifyPattern = Pattern.compile("(" + pattern
				+ ")=\"([^\"]*)", Pattern.DOTALL);

	}

	/**
	 * Depending of this value the pathnames of the source jsp will be written
	 * into the destination file as comment prefixed by a #.
	 */
	private boolean showPathname = false;

	public void setShowPathname(boolean showPathname) {
		this.showPathname = showPathname;
	}

	public void setBaseFile(File file) {
		this.baseFile = file;
	}

	public void setDestFile(File file) {
		this.destFile = file;
	}

	@Override
	public void execute() throws BuildException {
		validate();

		List<String> identifiers = new ArrayList<String>();

		System.out.println("searching...");

		try {

			parseJSPs(baseFile, identifiers);
			FileUtils.writeLines(destFile, "UTF-8", identifiers);

			System.out.println("found: " + identifiers.size() + " keys");

		} catch (IOException ex) {
			throw new BuildException(ex);
		}

	}

	/**
	 * Recursiv method to check any found jsp files (folder, files) for
	 * Identifier entries.
	 * 
	 * @param file
	 * @param identifiers
	 * @throws IOException
	 */
	private void parseJSPs(File file, List<String> identifiers)
			throws IOException {
		if (file.isDirectory()) {
			for (File jsp : file.listFiles(FILE_FILTER)) {
				if (jsp.isDirectory()) {
					parseJSPs(jsp, identifiers);
				} else {
					match(jsp, identifiers);
				}
			}
		} else {
			match(file, identifiers);
		}
	}

	/**
	 * Reads the given file and search for Identifer entries.
	 * 
	 * @param file
	 * @param identifiers
	 * @throws IOException
	 */
	private void match(File file, List<String> identifiers) throws IOException {
		if (file.getName().endsWith(".jsp")) {
			String html = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
			Matcher matcher = identifyPattern.matcher(html);

			int found = 0;
			String identifier = null;
			while (matcher.find()) {
				identifier = matcher.group(2);
				identifier = identifier.replaceAll("\\r", "");
				identifier = identifier.replaceAll("\\n", "");
				if (StringUtils.isNotBlank(identifier)
						&& !identifiers.contains(identifier)) {

					// pathname
					if (found == 0 && showPathname) {
						identifiers.add("#"
								+ file.getPath().replace(
										baseFile.getPath(), ""));
						found++;
					}

					identifiers.add(identifier);
				}
			}
			if (found > 0) {
				identifiers.add("");
			}

		}
	}

	/**
	 * Basic validierungen for base- and destfile.
	 * 
	 * @throws BuildException
	 */
	private void validate() throws BuildException {
		if (!baseFile.canRead()) {
			throw new BuildException("Unable to read from " + baseFile + ".");
		}
		if (!destFile.exists()) {
			try {
				FileUtils.touch(destFile);
			} catch (IOException e) {
				throw new BuildException("Could not create " + destFile + ".");
			}
		}
	}

	public static void main(String[] args) {
		ParseDokuInfokeys task = new ParseDokuInfokeys();
		task.setBaseFile(new File("E:/PROJECT/2/"));
		task.setDestFile(new File("E:/PROJECT/2/config/infoList/keys.txt"));
		task.setShowPathname(true);
		task.execute();
	}

}
