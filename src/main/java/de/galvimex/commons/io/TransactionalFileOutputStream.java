/*
 * Writes to a temporary file beside the target. close() puts the temporary file in place of the
 * target; after abort(), close() deletes the temporary file and leaves the target as it was.
 */
package de.galvimex.commons.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File output stream whose content replaces the target file only when it is closed without being
 * aborted.
 */
public class TransactionalFileOutputStream extends OutputStream {

  private final File targetFile;
  private final File tempFile;
  private final FileOutputStream out;
  private boolean aborted, closed;

  public TransactionalFileOutputStream(File targetFile) throws IOException {
    this.targetFile = targetFile.getAbsoluteFile();
    tempFile = File.createTempFile("." + this.targetFile.getName() + "-", ".tmp", this.targetFile.getParentFile());
    out = new FileOutputStream(tempFile);
  }

  /**
   * Discards everything written; the following close() leaves the target as it was.
   */
  public synchronized void abort() {
    aborted = true;
  }

  @Override
  public void write(int b) throws IOException {
    out.write(b);
  }

  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    out.write(b, off, len);
  }

  @Override
  public void flush() throws IOException {
    out.flush();
  }

  @Override
  public synchronized void close() throws IOException {
    if (closed) {
      return;
    }
    closed = true;
    try {
      out.close();
    } finally {
      if (aborted) {
        Files.deleteIfExists(tempFile.toPath());
      }
    }
    if (!aborted) {
      Files.move(tempFile.toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
  }

}
