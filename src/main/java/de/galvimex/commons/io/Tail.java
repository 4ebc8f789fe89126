/*
 * Returns the last lines of a file by reading it backwards in 10240-byte blocks, decoding each
 * block as UTF-8 lines and prepending them until enough lines are collected or the start of the
 * file is reached. A block that starts inside a line hands that part on to the block before it.
 * An IOException ends the read silently, so callers may get fewer lines than they asked for.
 */
package de.galvimex.commons.io;

import de.galvimex.commons.util.ListUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * Tail allows to get the last lines of a file.
 */
public class Tail {

  private File file;

  public Tail(File file) {
    this.file = file;
  }

  public List<String> getLines(int lines) {
    ArrayList<String> ret = new ArrayList<>(lines + 10);
    RandomAccessFile raf =null;
    try {
      raf = new RandomAccessFile(file, "r");
      byte[] buf = new byte[10240];
      int blockCount = 0;
      // bytes before the first line break of the block read last: the end of a line that starts earlier
      byte[] head = new byte[0];
      // read blocks backwards from the end of the file
      while (ret.size() < lines) {
        // Stops at the start of the file, where readBlock reports no bytes.
        int readedBytes = readBlock(raf, buf, blockCount);
        if (readedBytes < 1) {
          break;
        }
        byte[] data = Arrays.copyOf(buf, readedBytes + head.length);
        System.arraycopy(head, 0, data, readedBytes, head.length);
        int start = 0;
        if (raf.getFilePointer() > readedBytes) {
          // not the start of the file: keep everything before the first line break for the next block
          while (start < readedBytes && data[start] != '\n') {
            start++;
          }
          head = Arrays.copyOf(data, start < readedBytes ? start : data.length);
          start = Math.min(head.length + 1, data.length);
        }
        ByteArrayInputStream bin = new ByteArrayInputStream(data, start, data.length - start);
        List<String> readedLines = IOUtils.readLines(bin, StandardCharsets.UTF_8);
        int neededLines = lines - ret.size();
        if (readedLines.size() > neededLines) {
          // Keeps only the last neededLines of this block, because the lines already collected
          // come later in the file and these must go before them.
          ret.addAll(0, ListUtil.subList(readedLines, readedLines.size() - neededLines, readedLines.size()));
        } else {
          ret.addAll(0, readedLines);
        }
        Arrays.fill(buf, (byte) 0);
        blockCount++;
      }
    } catch (IOException e) {
      // ignore
    } finally {
      if (raf != null) {
        try {
          raf.close();
        } catch (IOException e) {
          // ignore
        }
      }
    }
    return ret;
  }

  /**
   * The block index counts from the end of the file. For a 25000-byte file, index 0 reads from
   * 14760, index 1 from 4520, index 2 reads only the first 4520 bytes, and index 3 returns 0.
   */
  private int readBlock(RandomAccessFile raf, byte[] buf, int index) throws IOException {
    long position = (long) buf.length * (index + 1);
    position = raf.length() - position;
    long length = buf.length;
    if (position < 0) {
      length = buf.length + position;
      if (length < 0) {
        return 0;
      }
      position = 0;
    }
    raf.seek(position);
    return raf.read(buf, 0, (int) length);
  }

  public String getLinesAsString(int count) {
    StringBuffer sb = new StringBuffer();
    for (String s : getLines(count)) {
      sb.append(s).append('\n');
    }
    return sb.toString();
  }

  public static void main(String[] args) {
    Tail t = new Tail(new File("/temp/test.log"));
    for (String s : t.getLines(10)) {
      System.out.println(s);
    }
    System.out.println("================");
  }
}
