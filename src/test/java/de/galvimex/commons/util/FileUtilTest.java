/*
 * Exercises file helpers in a JUnit temporary folder: merging one directory tree into another with
 * and without overwriting, moving a file into folders that do not yet exist, setting the execute
 * flag, and checking extensions.
 */
package de.galvimex.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilTest {

    @TempDir
    Path dir;

    /**
     * Creates any missing parent folders before writing, so tests can lay out nested files in one
     * call.
     */
    private Path write(String name, String content) throws IOException {
        Path file = dir.resolve(name);
        Files.createDirectories(file.getParent());
        return Files.writeString(file, content);
    }

    @Test
    void copyDirAddsNewFilesAndOverwritesOnlyWhenAsked() throws IOException {
        write("source/a/new.txt", "new");
        write("source/a/old.txt", "source");
        write("destination/a/old.txt", "destination");

        // With overwriting off only new.txt arrives and old.txt keeps "destination"; the second
        // call with overwriting on replaces it with "source".
        FileUtil.copyDir(dir.resolve("source").toFile(), dir.resolve("destination").toFile(), false);
        assertEquals("new", Files.readString(dir.resolve("destination/a/new.txt")));
        assertEquals("destination", Files.readString(dir.resolve("destination/a/old.txt")));

        FileUtil.copyDir(dir.resolve("source").toFile(), dir.resolve("destination").toFile(), true);
        assertEquals("source", Files.readString(dir.resolve("destination/a/old.txt")));
    }

    @Test
    void moveCreatesTheDestinationFolder() throws IOException {
        File source = write("file.txt", "content").toFile();
        File destination = dir.resolve("new/folder/file.txt").toFile();

        FileUtil.move(source, destination);
        assertFalse(source.exists());
        assertEquals("content", Files.readString(destination.toPath()));

        FileUtil.setExecuteFlagOnFile(destination, true);
        assertTrue(destination.canExecute());
    }

    @Test
    void checksExtensions() {
        assertTrue(FileUtil.isTxt(new File("a.txt")));
        assertTrue(FileUtil.isPdf(new File("a.pdf")));
        // isTif accepts upper-case "TIF", and only the last extension counts, so "a.pdf.txt" is
        // not a PDF.
        assertTrue(FileUtil.isTif(new File("a.TIF")));
        assertTrue(FileUtil.isWav(new File("a.wav")));
        assertTrue(FileUtil.isWAV(new File("a.WAV")));
        assertFalse(FileUtil.isPdf(new File("a.pdf.txt")));
    }
}
