/*
 * Wraps a RandomAccessFile opened read-write and positioned at a start offset, so writes land
 * after the bytes of an earlier attempt. write reports failure as -1 instead of throwing, and
 * close swallows errors.
 */
package com.wbtech.ums.update;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

public final class ResumableFileWriter implements Serializable {
	RandomAccessFile file;
	long offset;

	public ResumableFileWriter() throws IOException {
		this("", 0L);
	}

	public ResumableFileWriter(String filename, long offset) throws IOException {
		this.file = new RandomAccessFile(filename, "rw");
		this.offset = offset;
		// Bytes past the offset in an existing file are overwritten, not truncated first.
		this.file.seek(offset);
	}

	public final synchronized int write(byte[] buffer, int length) {
		try {
			this.file.write(buffer, 0, length);
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		return length;
	}

	public final synchronized void close() {
		try {
			this.file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
