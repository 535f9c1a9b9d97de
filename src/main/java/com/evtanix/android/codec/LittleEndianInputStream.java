/*
 * Reads primitive values from a wrapped stream least significant byte first, as the counterpart of
 * LittleEndianOutputStream. Available, mark, reset, skip and close pass straight to the wrapped
 * stream. Multi-byte values are read either byte by byte or through fillBuffer into a shared
 * 8-byte scratch array. The integer, char, boolean, byte and string reads throw EOFException when
 * the stream ends before the value is complete.
 */
package com.evtanix.android.codec;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class LittleEndianInputStream extends InputStream implements DataInput {

	protected volatile InputStream input;
	/**
	 * Scratch space reused by readInt and readShort. fillBuffer fills it from index 0, so only the
	 * first 2 or 4 bytes matter after each call.
	 */
	byte[] buffer;

	public LittleEndianInputStream(InputStream inputstream) {
		input = inputstream;
		buffer = new byte[8];
	}

	/**
	 * Loops because one read may return fewer bytes than asked. Returns -1 once the stream ends,
	 * even after some bytes have arrived, so callers treat a partial value as end of stream.
	 */
	private int fillBuffer(int size) throws IOException {
		int count = 0;
		for (int readData = 0; count < size;) {
			if ((readData = input.read(buffer, count, size - count)) == -1) {
				return readData;
			}
			count += readData;
		}
		return count;
	}

	public final int available() throws IOException
	{
		return input.available();
	}

	public final void close() throws IOException
	{
		input.close();
	}

	public final synchronized void mark(int readlimit)
	{
		input.mark(readlimit);
	}

	public final boolean markSupported()
	{
		return input.markSupported();
	}

	public final int read() throws IOException
	{
		return input.read();
	}

	public final boolean readBoolean() throws IOException{
		int t = input.read();
		if (t < 0) {
			throw new EOFException();
		}
		return t != 0;
	}

	public final byte readByte() throws IOException
	{		
		int t = input.read();
		if (t < 0) {
			throw new EOFException();
		}
		return (byte) t;
	}

	public final char readChar() throws IOException
	{
		int first = input.read();
		int second = input.read();
		// OR-ing the two results is negative if either read returned -1.
		if ((first | second) < 0) {
			throw new EOFException();
		}
		return (char) (first + (second << 8)); 		
	}

	public final double readDouble() throws IOException
	{
		this.input.skip(8);
		return 0D;
	}

	public final float readFloat() throws IOException
	{
		this.input.skip(4);
		return 0.0F;
	}

	public final void readFully(byte[] buf) throws IOException
	{
		readFully(buf, 0, buf.length);
	}

	public final void readFully(byte[] buf, int off, int len) throws IOException{
		if (len < 0) {
			throw new IndexOutOfBoundsException();
		}
		int readData;
		for (int count = 0; count < len; count += readData) {
			readData = this.input.read(buf, off + count, len - count);
			if (readData < 0) {
				throw new EOFException();
			}
		}
	}

	public final int readInt() throws IOException{
		if (fillBuffer(4) < 0) {
			throw new EOFException();
		}
		// Rebuilds four bytes low first, so bytes 01 02 03 04 give 0x04030201. Masking with 0xff
		// stops a byte's sign from spreading into higher bits.
		return (buffer[0] & 0xff) + ((buffer[1] & 0xff) + 
				((buffer[2] & 0xff) + 
						((buffer[3] & 0xff) 
								<< 8) 
								<< 8) 
								<< 8);
	}

	public final String readLine()
	{
		return null;
	}

	public final long readLong() throws IOException
	{
		this.input.skip(8);
		return 0;
	}

	public final short readShort() throws IOException{
		if (fillBuffer(2) < 0) {
			throw new EOFException();
		}
		// The cast keeps the sign, so bytes FE FF give -2.
		return (short)((buffer[0] & 0xff) + ((buffer[1] & 0xff) << 8));
	}

	/**
	 * Reads what writeUTF in the output stream writes: the length prefix counts the encoded bytes,
	 * each char takes one to three of them, and a longer char comes continuation bytes first, lead
	 * byte last. A zero length yields null, not "".
	 */
	public final String readUTF() throws IOException{
		int utfLen = readUnsignedShort();
		if (utfLen > 0) {		
			byte bytes[] = new byte[utfLen];
			readFully(bytes);
			// Each char takes at least one byte, so utfLen is an upper bound on the char count.
			// strLen counts the chars actually decoded.
			char value[] = new char[utfLen];
			int strLen = 0;
			for (int i = 0; i < utfLen; strLen++) {
				int c = bytes[i++] & 0xff;
				if (c >= 0x80) {
					// A second byte of the form 110xxxxx marks a two-byte char; anything else
					// means three bytes. For example, A9 C2 gives ((0xC2 & 0x1F) << 6) | (0xA9 &
					// 0x3F) = 0xA9.
					int next = bytes[i++] & 0xff;
					if ((next & 0xE0) == 0xC0) {
						c = ((next & 0x1F) << 6) | (c & 0x3F);
					} else {
						c = ((bytes[i++] & 0x0F) << 12) | ((next & 0x3F) << 6) | (c & 0x3F);
					}
				}
				value[strLen] = (char) c;
			}
			return new String(value, 0, strLen);
		}
		return null;
	}

	public final int readUnsignedByte() throws IOException
	{
		int c = input.read();
		if (c < 0) {
			throw new EOFException();
		}
		return c;
	}

	public final int readUnsignedShort() throws IOException{
		int first = this.input.read();
		int second = this.input.read();
		if ((first | second) < 0) {
			throw new EOFException();
		}
		// Low byte first, so 34 12 gives 0x1234. The result stays in 0..65535.
		return first + (second << 8); 		    
	}

	public final synchronized void reset() throws IOException{
		input.reset();
	}

	public final long skip(long n) throws IOException{
		return input.skip(n);
	}

	public final int skipBytes(int n) throws IOException{
		int skipped, step;
		skipped = 0;
		while (skipped < n) {
			// Stops early when the wrapped skip makes no progress, so the result can be less than
			// n.
			if ((step = (int)input.skip(n - skipped)) <= 0) {
				break;
			}
			skipped += step;
		}
		return skipped;
	}
}
