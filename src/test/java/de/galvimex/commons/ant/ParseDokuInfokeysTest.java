/*
 * Runs the Ant task over a temporary directory tree and reads the key file it writes. It checks
 * key extraction from JSP files, optional path headers, that each run rewrites the destination,
 * and the BuildException for a missing base.
 */
package de.galvimex.commons.ant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ParseDokuInfokeysTest {

	@TempDir
	Path dir;

	/**
	 * Each task gets its own new Ant Project, so settings from one task never carry into another.
	 */
	private ParseDokuInfokeys task(Path baseFile, Path destFile) {
		ParseDokuInfokeys task = new ParseDokuInfokeys();
		task.setProject(new Project());
		task.setBaseFile(baseFile.toFile());
		task.setDestFile(destFile.toFile());
		return task;
	}

	@Test
	void writesKeysOfJspFiles() throws IOException {
		Path pages = Files.createDirectories(dir.resolve("pages/sub"));
		// Only the two non-empty key values are expected: the empty identify attribute is skipped,
		// and notes.txt is ignored because it is not a JSP file.
		Files.writeString(pages.resolve("page.jsp"), "<x identify=\"first.key\"/><y infoKey=\"second.key\"/><z identify=\"\"/>");
		Files.writeString(pages.resolve("notes.txt"), "identify=\"ignored\"");
		Path dest = dir.resolve("keys.txt");

		ParseDokuInfokeys task = task(dir.resolve("pages"), dest);
		task.execute();
		assertEquals(List.of("first.key", "second.key"), Files.readAllLines(dest));

		// With path names on, the output holds "#" plus the file's path from the base directory,
		// its keys, and then an empty line.
		task.setShowPathname(true);
		task.execute();
		assertEquals(List.of("#/sub/page.jsp", "first.key", "second.key", ""), Files.readAllLines(dest));

		task.setPattern("infoKey");
		task.execute();
		// A fresh task with default settings writes only the two keys, which shows that each run
		// replaces the file content and does not append to it.
		task(dir.resolve("pages"), dest).execute();
		assertEquals(List.of("first.key", "second.key"), Files.readAllLines(dest));
	}

	@Test
	void failsOnUnreadableBaseFile() {
		assertThrows(BuildException.class, () -> task(dir.resolve("missing"), dir.resolve("keys.txt")).execute());
	}
}
