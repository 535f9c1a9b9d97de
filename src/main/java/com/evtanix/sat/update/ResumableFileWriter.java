/*
 * Writes bytes into a file opened for read and write, beginning at a given offset so a download
 * can continue where it stopped.
 */
package com.evtanix.sat.update;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

/**
 * Class description: 可重传写入器
 */
public final class ResumableFileWriter implements Serializable {
	RandomAccessFile file;
	long offset;

	public ResumableFileWriter() throws IOException {
		this("", 0);
	}

	public ResumableFileWriter(String path, long startOffset) throws IOException {
		file = new RandomAccessFile(path, "rw");
		offset = startOffset;
		file.seek(offset);
	}

	/**
	 * Returns the count written, or -1 if the write failed; synchronized so chunks from concurrent
	 * callers do not interleave.
	 */
	public final synchronized int writeChunk(byte[] data, int length) {
		try {
			file.write(data, 0, length);
		} catch (IOException e) {
			e.printStackTrace();
			length = -1;
		}
		return length;
	}

	public final synchronized void close() {
		try {
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
