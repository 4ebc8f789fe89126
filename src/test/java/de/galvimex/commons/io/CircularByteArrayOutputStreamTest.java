/*
 * Writes byte runs into the bounded buffer and compares toByteArray with the expected tail:
 * everything while under the maximum, and only the newest bytes once past it.
 */
package de.galvimex.commons.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class CircularByteArrayOutputStreamTest {

  /**
   * Values wrap through the byte cast, so from 0 with count 3000 repeats every 256 bytes; for
   * example index 300 becomes 44.
   */
  private static byte[] bytes(int from, int count) {
    byte[] b = new byte[count];
    for (int i = 0; i < count; i++) {
      b[i] = (byte) (from + i);
    }
    return b;
  }

  /**
   * 3000 bytes fit under the maximum of 5000, so all of them come back, whether written in one
   * call or in two.
   */
  @Test
  void keepsLargeWritesThatFitUnderTheMaximum() throws IOException {
    CircularByteArrayOutputStream twoWrites = new CircularByteArrayOutputStream(5000);
    twoWrites.write(bytes(0, 1000));
    twoWrites.write(bytes(1000, 2000));
    assertArrayEquals(bytes(0, 3000), twoWrites.toByteArray());

    CircularByteArrayOutputStream oneWrite = new CircularByteArrayOutputStream(5000);
    oneWrite.write(bytes(0, 3000));
    assertArrayEquals(bytes(0, 3000), oneWrite.toByteArray());
  }

  @Test
  void keepsTheLastBytesPastTheMaximum() throws IOException {
    CircularByteArrayOutputStream byteByByte = new CircularByteArrayOutputStream(4);
    for (byte b : "ABCDEF".getBytes(StandardCharsets.US_ASCII)) {
      byteByByte.write(b);
    }
    assertEquals("CDEF", new String(byteByByte.toByteArray(), StandardCharsets.US_ASCII));

    // 4500 bytes go into a maximum of 3000, so the oldest 1500 are dropped and bytes 1500 to 4499
    // remain. reset then empties the buffer.
    CircularByteArrayOutputStream large = new CircularByteArrayOutputStream(3000);
    large.write(bytes(0, 2000));
    large.write(bytes(2000, 2500));
    assertArrayEquals(Arrays.copyOfRange(bytes(0, 4500), 1500, 4500), large.toByteArray());

    large.reset();
    assertEquals(0, large.toByteArray().length);
  }
}
