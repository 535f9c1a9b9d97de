/*
 * Checks LittleEndianOutputStream, LittleEndianInputStream and PacketHeader against each other.
 * Bytes written by one side are read back by the other, with exact byte positions and
 * end-of-stream cases asserted along the way.
 */
package com.evtanix.android.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.evtanix.android.connection.PacketHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;

import org.junit.Test;

public class CodecTest {

    @Test
    public void littleEndianRoundTrip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        LittleEndianOutputStream out = new LittleEndianOutputStream(bytes);
        // 0x01020304 must come out lowest byte first, as 04 03 02 01, which the checks on data[0]
        // and data[3] confirm.
        out.writeInt(0x01020304);
        // 0xBEEF does not fit a signed short, so it is read back with readUnsignedShort to compare
        // as 48879.
        out.writeShort(0xBEEF);
        out.write("push".getBytes());
        out.flush();
        byte[] data = bytes.toByteArray();
        assertEquals(4, data[0]);
        assertEquals(1, data[3]);

        LittleEndianInputStream in = new LittleEndianInputStream(new ByteArrayInputStream(data));
        assertEquals(0x01020304, in.readInt());
        assertEquals(0xBEEF, in.readUnsignedShort());
        byte[] tail = new byte[4];
        in.readFully(tail);
        assertEquals("push", new String(tail));
    }

    @Test
    public void readIntAndReadShortEndWithEofOnAShortStream() throws Exception {
        LittleEndianInputStream in = new LittleEndianInputStream(new ByteArrayInputStream(new byte[] {1, 2, 3, 4, 5, 6}));
        // The first four of six bytes, 01 02 03 04, read as 0x04030201.
        assertEquals(0x04030201, in.readInt());
        assertThrows(EOFException.class, in::readInt); // two bytes left
        // Five bytes: after readInt only one is left, fewer than the two a short needs.
        LittleEndianInputStream one = new LittleEndianInputStream(new ByteArrayInputStream(new byte[] {1, 2, 3, 4, 5}));
        one.readInt();
        assertThrows(EOFException.class, one::readShort); // one byte left
    }

    @Test
    public void readUtfReadsWhatWriteUtfWrote() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        LittleEndianOutputStream out = new LittleEndianOutputStream(bytes);
        // The characters take one, two and three bytes in UTF-8. The int written after them checks
        // that readUTF stops exactly where the string ended.
        out.writeUTF("Aé中");
        out.writeInt(7);
        LittleEndianInputStream in = new LittleEndianInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals("Aé中", in.readUTF());
        assertEquals(7, in.readInt());
    }

    @Test
    public void packetHeaderWritesAndParsesItsFields() {
        PacketHeader header = new PacketHeader();
        header.setType(7);
        header.setVersion(2);
        header.setStatus(1);
        // 300 is above 255, so it only round-trips if the value-length field is wider than one
        // byte.
        header.setValueLength(300);
        header.setEncoding(1);
        header.setKeyLength(12);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        header.writeTo(new LittleEndianOutputStream(bytes));
        byte[] data = bytes.toByteArray();
        assertEquals(header.getHeaderLength(), data.length);

        PacketHeader parsed = PacketHeader.parse(data, 0);
        assertEquals(28, parsed.getHeaderLength());
        assertEquals(7, parsed.getType());
        assertEquals(2, parsed.getVersion());
        assertEquals(1, parsed.getStatus());
        assertEquals(300, parsed.getValueLength());
        assertEquals(1, parsed.getEncoding());
        assertEquals(12, parsed.getKeyLength());
        // Ten bytes are fewer than the 28 a header takes, and parse answers null rather than
        // throwing.
        assertNull("too short for a header", PacketHeader.parse(new byte[10], 0));
    }
}
