/*
 * Builds a DNS message in memory as single bytes, big-endian shorts, length-prefixed labels,
 * compressed names and resource records. Each name suffix written is stored in the shared table at
 * its absolute position, which is offset plus bytes written so far. A later identical suffix is
 * then written as a two-byte pointer to that position. Record data goes through a child writer
 * whose offset matches where the data will land, so its pointers stay correct; the data is then
 * copied in after its length.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class MessageWriter extends ByteArrayOutputStream {

    public final OutgoingMessage table;
    public final int offset;

    public MessageWriter(int initCapacity, OutgoingMessage table, int offset) {
        super(initCapacity);
        this.table = table;
        this.offset = offset;
    }

    public final void writeByte(int v) {
        write(v & 0xff);
    }

    public final void writeRaw(int cnt, byte[] bytes) {
        for (int i = 0; i < cnt; i++) writeByte(bytes[i]);
    }

    public final void writeName(String name) {
        int start;
        while (true) {
            int idx = -1;
            start = 0;
            // find the next label separator, skipping escaped dots
            do {
                idx = name.indexOf('.', start);
                if(idx < 0) break;
                if(idx == 0) break;
                if(name.charAt(idx - 1) != '\\') break;
                start = idx + 1;
            } while (true);
            if(idx < 0) idx = name.length();
            // Reached when the remaining name is empty or starts with a dot; both end the name
            // with a single zero byte.
            if(idx <= 0) {
                writeByte(0);
                break;
            }
            String label = name.substring(0, idx).replace("\\.", ".");
            // The lookup key is the whole remaining name, not the label. For example, after
            // "a.b.c", the name "x.b.c" stores "x.b.c" and then reuses the pointer saved for
            // "b.c".
            Integer ref = table.names.get(name);
            if(ref != null) {
                // pointer to a name already written earlier in the message
                writeByte(0xc0 | ref >> 8);
                // A stored position of 300 gives 0xC1 and then 0x2C; the top two bits mark the
                // pair as a pointer.
                writeByte(ref & 0xff);
                break;
            }
            table.names.put(name, offset + size());
            writeString(label.length(), label);
            name = name.substring(idx);
            if(name.startsWith(".")) name = name.substring(1);
        }
    }

    public final void writeRecord(DnsRecord record, long now) throws IOException {
        writeName(record.getName());
        writeShort(record.getType().code);
        int rrclass = record.getRecordClass().code;
        // In a multicast message a unique record sets the top class bit, so class 1 becomes
        // 0x8001.
        if(record.unique && table.multicast) rrclass |= 0x8000;
        writeShort(rrclass);
        // With now at zero, the stored ttl is used as is. Otherwise it is the seconds left until
        // expiration, floored at 0, so an expiry 5500 ms ahead gives 5.
        int ttl = now == 0 ? record.ttl : (int) Math.max(0, (record.getExpirationTime(100) - now) / 1000);
        writeShort(ttl >> 16);
        writeShort(ttl);
        // record data is written separately so its length can precede it
        MessageWriter out = new MessageWriter(
                512,
                table,
                offset + size() + 2
        );
        // The child's offset includes the two length bytes written before the data, so any name it
        // records points at its final place.
        record.writeData(out);
        byte[] data = out.toByteArray();
        writeShort(data.length);
        write(data, 0, data.length);
    }

    public final void writeShort(int v) {
        writeByte(v >> 8);
        writeByte(v);
    }

    public final void writeString(int sl, String label) {
        // The first pass counts encoded bytes so the length byte can come first. 'é' (0xE9) counts
        // 2, a char above 0x7FF counts 3, and char 0 counts 2, as in modified UTF-8.
        int ul = 0;
        for (int i = 0; i < sl; i++) {
            char ca = label.charAt(i);
            if (ca >= 0x0001 && ca <= 0x007f) ul++;
            else if (ca > 0x07ff) ul += 3;
            else ul += 2;
        }
        writeByte(ul);
        for (int i = 0; i < sl; i++) {
            char ca = label.charAt(i);
            if (ca >= 0x0001 && ca <= 0x007f) writeByte(ca);
            else if (ca > 0x07ff) {
                writeByte(0xe0 | (ca >> 12) & 0x0f);
                writeByte(0x80 | (ca >> 6) & 0x3f);
                writeByte(0x80 | ca & 0x3f);
            } else {
                writeByte(0xc0 | (ca >> 6) & 0x1f);
                writeByte(0x80 | ca & 0x3f);
            }
        }
    }

    @Override
    public final void writeBytes(byte[] b) {
        if(b == null) return;
        writeRaw(b.length, b);
    }
}
