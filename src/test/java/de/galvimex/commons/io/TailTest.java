/*
 * Writes small log files and reads their last lines with Tail. It checks the count limit, the
 * joined string form, a missing file, and long lines with two-byte characters.
 */
package de.galvimex.commons.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TailTest {

  @TempDir
  Path dir;

  @Test
  void returnsTheLastLines() throws IOException {
    Path file = Files.writeString(dir.resolve("test.log"), "a\nb\nc\nd\ne\n");
    Tail tail = new Tail(file.toFile());

    // The final newline does not yield an empty last line. The string form ends each line with
    // "\n".
    assertEquals(List.of("d", "e"), tail.getLines(2));
    assertEquals("d\ne\n", tail.getLinesAsString(2));
    assertEquals(List.of("a", "b", "c", "d", "e"), tail.getLines(10));
    // Asking for more lines than the file holds returns all of them, and a missing file gives an
    // empty list.
    assertTrue(new Tail(new File(dir.toFile(), "missing.log")).getLines(2).isEmpty());
  }

  @Test
  void keepsALineThatCrossesABlock() throws IOException {
    // writeString uses UTF-8, so each "ä" takes two bytes and this line is 6000 bytes. With the
    // 9999-byte last line, the lines span more than one read block and must still come back whole
    // and decoded.
    String umlauts = "ä".repeat(3000);
    String last = "b".repeat(9999);
    Path file = Files.writeString(dir.resolve("long.log"), "first\n" + umlauts + "\n" + last + "\n");

    assertEquals(List.of("first", umlauts, last), new Tail(file.toFile()).getLines(3));
  }
}
