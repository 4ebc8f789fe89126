/*
 * Checks jar creation and extraction: a jar built from a folder keeps its manifest and, when
 * rebuilt over an existing jar, holds the newer content; a failed create leaves the old jar
 * byte-for-byte as it was with no stray files; and extraction refuses entries that climb out of
 * the target folder.
 */
package de.galvimex.commons.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JarUtilTest {

    @TempDir
    Path dir;

    @Test
    void createsAndExtractsJar() throws IOException {
        Path source = Files.createDirectories(dir.resolve("source/sub"));
        Files.writeString(source.resolve("a.txt"), "first");
        File jar = dir.resolve("out/test.jar").toFile();
        Files.createDirectories(jar.toPath().getParent());
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().putValue("Main-Class", "de.Example");

        // Building twice with a.txt changed in between means the extracted "second" shows the old
        // jar was replaced, not reused.
        JarUtil.createJar(manifest, dir.resolve("source").toFile(), jar);
        Files.writeString(source.resolve("a.txt"), "second");
        JarUtil.createJar(manifest, dir.resolve("source").toFile(), jar);
        try (JarFile jarFile = new JarFile(jar)) {
            assertEquals("de.Example", jarFile.getManifest().getMainAttributes().getValue("Main-Class"));
        }

        JarUtil.extractJar(jar, dir.resolve("extracted").toFile());
        assertEquals("second", Files.readString(dir.resolve("extracted/sub/a.txt")));
    }

    @Test
    void failedCreateLeavesExistingJarUnchanged() throws IOException {
        File file = Files.writeString(dir.resolve("a.txt"), "content").toFile();
        File jar = dir.resolve("test.jar").toFile();
        JarUtil.createJar(null, dir.toFile(), List.of(file), false, jar);
        byte[] before = Files.readAllBytes(jar.toPath());

        // Listing the same file twice makes a duplicate entry, expected to fail with ZipException;
        // the folder must then hold only a.txt and test.jar, so no temporary file may be left.
        assertThrows(ZipException.class, () -> JarUtil.createJar(null, dir.toFile(), List.of(file, file), false, jar));
        assertArrayEquals(before, Files.readAllBytes(jar.toPath()));
        assertEquals(List.of("a.txt", "test.jar"), Files.list(dir).map(p -> p.getFileName().toString()).sorted().toList());
    }

    @Test
    void refusesEntryOutsideTheTargetFolder() throws IOException {
        File jar = dir.resolve("evil.jar").toFile();
        // The only entry, "../evil.txt", points one level above the target folder; extraction must
        // throw and no evil.txt may appear beside target.
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry("../evil.txt"));
            out.write(1);
        }
        assertThrows(IOException.class, () -> JarUtil.extractJar(jar, dir.resolve("target").toFile()));
        assertFalse(Files.exists(dir.resolve("evil.txt")));
    }
}
