/*
 * Writes primitives to a wrapped stream least significant byte first, as the counterpart of
 * LittleEndianInputStream, and adds up in written how many bytes it has passed on. Wider values
 * are built from narrower ones: longs and doubles become two ints with the low half first, floats
 * become an int, and shorts go through writeChar. writeUTF writes a two-byte length and then
 * encodes each char in one to three bytes, continuation bytes before the lead byte. It encodes
 * into one exact-size buffer or into a chunked 8192-byte buffer, depending on the string's size.
 */
package com.evtanix.android.codec;

import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UTFDataFormatException;

public final class LittleEndianOutputStream extends OutputStream implements DataOutput {

	private int written;
	private OutputStream out;

	public LittleEndianOutputStream(OutputStream outputstream) {
		this.out = outputstream;
	}

	/**
	 * A failing flush does not stop the wrapped stream from being closed.
	 */
	public final void close() throws IOException {
		try{
			out.flush();
		}catch(IOException ioex){ }
		this.out.close();
	}

	public final void flush() throws IOException {
		out.flush();
	}

	public final void write(int by) throws IOException {
		out.write(by);
		written++;
	}

	public final void write(byte[] buffer) throws IOException {
		if (buffer == null) {
			throw new NullPointerException();
		}
		write(buffer, 0, buffer.length);
	}

	public final void write(byte[] buffer, int offset, int n) throws IOException {
		if (buffer == null) {
			throw new NullPointerException();
		}
		out.write(buffer, offset, n);
		written += n;
	}

	public final void writeBoolean(boolean b) throws IOException {
		out.write(b ? 1 : 0);
		written++;
	}

	public final void writeByte(int b) throws IOException {
		out.write(b);
		written++;
	}

	public final void writeBytes(String str) throws IOException {
		if (str.length() == 0) {
			return;
		}
		byte[] sbc = new byte[str.length()];
		for (int i = 0; i < str.length(); i++) {
			sbc[i] = (byte) str.charAt(i);
		}
		out.write(sbc);
		written += sbc.length;
	}

	public final void writeChar(int charValue) throws IOException {
		// The wrapped write(int) keeps only the low eight bits of its argument, so this emits the
		// low byte and then the second byte of charValue.
		out.write(charValue);
		out.write(charValue >> 8);
		written += 2;
	}

	public final void writeChars(String str) throws IOException {
		byte outData[] = new byte[str.length() * 2];
		int j;
		for (int i = 0; i < str.length(); i++) {
			
			if (i == 0) {
				// Both branches give 2*i, so char i fills byte 2i with its low half and byte 2i+1
				// with its high half.
				j = i;
			} else {
				j = i * 2;
			}
			outData[j] = (byte) str.charAt(i);
			j++;
			outData[j] = (byte) (str.charAt(i) >> 8);			
		}
		
		out.write(outData);
		written += outData.length;
	}

	public final void writeDouble(double d) throws IOException {
		//直接写出
		writeLong(Double.doubleToLongBits(d));
	}

	public final void writeFloat(float f) throws IOException {
		//直接写出
		writeInt(Float.floatToIntBits(f));
	}

	public final void writeInt(int intValue) throws IOException {
		out.write(intValue);
		out.write(intValue >> 8);
		out.write(intValue >> 16);
		out.write(intValue >> 24);
		written += 4;
	}

	public final void writeLong(long longValue) throws IOException {
		// Low 32 bits first, then the high 32, keeping the whole long in little-endian order.
		writeInt((int) (longValue));
		writeInt((int) (longValue >> 32));		
	}

	public final void writeShort(int shortValue) throws IOException {
		writeChar(shortValue);
	}

	public final void writeUTF(String str) throws IOException {
		int strlen = str.length();
		// Up to 2730 chars, three bytes each comes to at most 8190 bytes, so one array of strlen*3
		// bytes holds the whole encoding without counting first.
		if( strlen <= 2730 ){
			byte [] buf = new byte[ strlen*3];
			int olen = 0;		
			for( int i = 0; i < strlen; i++ ){
				char c = str.charAt(i);
				// Char 0 falls outside the one-byte range and is written as the two bytes 80 C0,
				// which readUTF decodes back to 0.
				if( c > 0 && c <= 0x7F ){
					buf[olen++] = (byte)c;
				} else if( c <= 0x7FF ){
					buf[olen++] = (byte)(0x80 | (c & 0x3F));
					buf[olen++] = (byte)(0xC0 | (c >> 6) & 0x1F);
				} else {
					buf[olen++] = (byte)(0x80 | (c & 0x3F));
					buf[olen++] = (byte)(0x80 | (c >> 6) & 0x3F);
					buf[olen++] = (byte)(0xE0 | (c >> 12) & 0xF);
				}
			}

			// The prefix counts encoded bytes, not chars, and goes out low byte first.
			writeChar( olen );
			write( buf, 0, olen );
		} else 	if( strlen <= 65535 ){
			/*
			 * First count how many bytes are needed,
			 * then write the data to the stream in chunks.
			 */

			long utfLength = 0;
			int  blen = str.length();
			for( int i = 0; i < blen; i++ ){
				char c = str.charAt(i);
				if( c > 0 && c <= 0x7F ){
					utfLength++;
				} else if( c <= 0x7FF ){
					utfLength += 2;
				} else {
					utfLength += 3;
				}  
			}
		
			/*
			 * Output the encoded length, low byte first.
			 */
			if (utfLength <= 65535) {
				writeChar( (int)utfLength );
			} else {
				throw new UTFDataFormatException();
			}
			
			/* 
			 * Output the encoded data 
			 */

			boolean fast = true;
            int length = (int)utfLength;
            // Encodings up to 8192 bytes go out in one exact-size buffer in a single pass. Longer
            // ones reuse an 8192-byte buffer.
            if (utfLength > 8192) {
				length = 8192;
				fast = false;
            }			

			byte[] buffer = new byte[length];
			int offset = 0;
			int inpos = 0;
			blen = str.length();
			int end = blen;

			for( ; inpos < blen ; ){
				if( fast == false ){
					// Takes only as many chars as fit at three bytes each, so the buffer cannot
					// overflow. With offset 7800, the 392 free bytes admit 130 chars.
					end = inpos+(( buffer.length - offset ) / 3);

					if( end > blen ){
						end = blen;
					}
				}

				for( ; inpos < end; inpos++ ){

					char c = str.charAt(inpos);
					if( c > 0 && c <= 0x7F ){
						buffer[offset++] = (byte)c;
					} else if( c <= 0x7FF ){
						buffer[offset++] = (byte)(0x80 | (c & 0x3F));
						buffer[offset++] = (byte)(0xC0 | ((c >> 6) & 0x1F));
					} else {
						buffer[offset++] = (byte)(0x80 | (c & 0x3F));
						buffer[offset++] = (byte)(0x80 | ((c >> 6) & 0x3F));
						buffer[offset++] = (byte)(0xE0 | ((c >> 12) & 0xF));
					}
				}
				
				if( fast == true || 
					offset > (buffer.length - 300) ){
					write(buffer, 0, offset);
					if( fast == true ) {
						
						return;
					}
					offset = 0;
				}
			}
			
			// Writes whatever the last chunked round left in the buffer.
			if( offset > 0 ){
				write(buffer, 0, offset);
			}

		} else {
			throw new UTFDataFormatException();
		}
	}
}
