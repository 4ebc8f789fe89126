/*
 * Keeps only the most recent bytes written, up to a fixed maximum, in a ring buffer that starts at
 * no more than 1024 bytes and doubles toward the maximum as data arrives. currentLength is the
 * next write position and wraps to 0 at the buffer end. totalCount counts the bytes stored, which
 * tells toByteArray whether the ring has wrapped.
 */
package de.galvimex.commons.io;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * byte[] based stream with a maximum size.<br/>
 * If more data is written than the maximum size, old data will be overwritten.
 */
public class CircularByteArrayOutputStream extends OutputStream {

  private int maxSize;
  byte[] buffer;
  private long totalCount;
  private int currentLength;

  public CircularByteArrayOutputStream(int size) {
    if (size < 1) {
      throw new IllegalArgumentException("Illegal size " + size);
    }
    maxSize = size;
    buffer = new byte[Math.min(1024, size)];
  }

  /**
   * Grows only while the buffer is below maxSize and the pending bytes would reach its end, doubling
   * until they fit or maxSize is reached; with size 5000 the buffer goes 1024, 2048, 4096, 5000.
   */
  void resizeBuffer(int newDataLength) {
    if (buffer.length >= maxSize) {
      return;
    }
    if (buffer.length > currentLength + newDataLength) {
      return;
    }
    int newSize = buffer.length;
    while (newSize < maxSize && newSize <= currentLength + newDataLength) {
      newSize = Math.min(maxSize, newSize * 2);
    }
    byte[] newBuffer = new byte[newSize];
    System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
    buffer = newBuffer;
  }

  @Override
  public synchronized void write(int b) throws IOException {
    resizeBuffer(1);
    totalCount++;
    buffer[currentLength++] = (byte) b;
    if (currentLength >= buffer.length) {
      currentLength = 0;
    }
  }

  @Override
  public synchronized void write(byte[] b, int off, int len) throws IOException {
    resizeBuffer(len);
    if (buffer.length < len) {
      off += len - buffer.length;
      len = buffer.length;
      System.arraycopy(b, off, buffer, 0, len);
      currentLength = 0;
      totalCount += len;
      return;
    }
    int freeLength = buffer.length - currentLength;
    if (freeLength >= len) {
      System.arraycopy(b, off, buffer, currentLength, len);
      currentLength += len;
      if (currentLength >= buffer.length) {
        currentLength = 0;
      }
      totalCount += len;
      return;
    }
    // Splits a write that crosses the end of the buffer: the first part fills up to the end, and
    // the rest starts again at index 0.
    System.arraycopy(b, off, buffer, currentLength, freeLength);
    off += freeLength;
    len -= freeLength;
    currentLength = 0;
    totalCount += freeLength;
    System.arraycopy(b, off, buffer, currentLength, len);
    currentLength = len;
    totalCount += len;
  }

  @Override
  public synchronized void write(byte[] b) throws IOException {
    write(b, 0, b.length);
  }

  /**
   * After wrapping, currentLength points at the oldest byte. With maxSize 4 and "ABCDEF" written,
   * the buffer holds EFCD with currentLength 2, so the result is CDEF.
   */
  public synchronized byte[] toByteArray() {
    byte[] ret = new byte[(int) Math.min(totalCount, maxSize)];
    if (totalCount <= maxSize) {
      System.arraycopy(buffer, 0, ret, 0, ret.length);
    } else {
      System.arraycopy(buffer, currentLength, ret, 0, buffer.length - currentLength);
      System.arraycopy(buffer, 0, ret, buffer.length - currentLength, currentLength);
    }
    return ret;
  }

  public synchronized void reset() {
    totalCount = 0;
    currentLength = 0;
    Arrays.fill(buffer, (byte) 0);
  }

}
