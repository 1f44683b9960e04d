/*
 * Turns bytes into Base32 text in a growable byte buffer across any number of calls. Each encode
 * call with a non-negative length appends input bytes, and one call with a negative length flushes
 * the last partial group with padding. bitBuffer and state carry a partial group between calls, so
 * a group may start in one call and finish in the next. Output is read from buffer up to position,
 * and outputLength counts every character written.
 */
package unnamed;

/**
 * Encodes bytes in 5-byte groups, each becoming 8 characters from encodeTable; state counts the
 * bytes of the current group still pending (0–4).
 */
public final class Base32Encoder {
  // Base32 alphabet: A–Z (0–25), then 2–7 (26–31).
  public static final byte[] encodeTable = {
    65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80,
    81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 50, 51, 52, 53, 54, 55
  };

  public final int lineLength;
  /**
   * Holds the bytes of the current group with the newest in the low 8 bits; only the low 40 bits
   * are ever read.
   */
  public long bitBuffer;
  public int state;
  /**
   * Null until the first ensureCapacity call, which encode makes before writing anything.
   */
  public byte[] buffer;
  /**
   * Total characters written, padding included; every write adds here the same amount that
   * position advances.
   */
  public int outputLength;
  public boolean finished;
  /**
   * Index of the next free byte in buffer.
   */
  public int position;
  public int offset;

  /**
   * lineLength is always 0 here, so neither wrap check below can throw.
   */
  public Base32Encoder(int wrapLength) {
    this.lineLength = 0;
  }

  // A negative length ends the input and pads the last group with '='.
  public final void encode(int length, byte[] input) {
    // Once finished, later calls write nothing, including a second end call.
    if (this.finished) {
      return;
    }
    byte[] table = encodeTable;
    int wrap = this.lineLength;
    // Ending the stream: state tells how many bytes of the last group are pending.
    if (length < 0) {
      this.finished = true;
      // With no partial group pending, ending writes no padding at all.
      if (this.state == 0 && wrap == 0) {
        return;
      }
      // The longest tail, 7 characters plus one '=', still fits in 8 bytes.
      ensureCapacity(8);
      // Remembered so the tail's character count can be added to outputLength after the switch.
      int start = this.position;
      int boff;
      int mask;
      int val;
      // Each case writes the pending bits, zero-padded up to a multiple of 5, then '=' (61) until
      // 8 characters are out. Example: one byte is 8 bits, giving 2 characters (10 bits) and 6
      // '='.
      switch (this.state) {
        // One byte is pending, and >>3 takes its top 5 bits. Example: byte 200 (11001000) gives
        // index 25, then (200 << 2) & 31 gives 0.
        case 1:
          {
            byte[] buf = this.buffer;
            boff = this.position;
            this.position = boff + 1;
            val = (int) (this.bitBuffer >> 3);
            mask = 0x1f;
            buf[boff] = table[val & mask];
            boff = this.position;
            this.position = boff + 1;
            // The last 3 bits move to the top of a 5-bit index; its low 2 bits are zero.
            buf[boff] = table[(int) (bitBuffer << 2) & 0x1f];
            boff = this.position;
            this.position = boff + 1;
            buf[boff] = 61;
            boff = this.position;
            this.position = boff + 1;
            buf[boff] = 61;
            boff = this.position;
            this.position = boff + 1;
            buf[boff] = 61;
            boff = this.position;
            this.position = boff + 1;
            buf[boff] = 61;
            boff = this.position;
            this.position = boff + 1;
            buf[boff] = 61;
            boff = this.position;
            this.position = boff + 1;
            buf[boff] = 61;
            break;
          }
        // Two bytes (16 bits) are pending; shifts of 11, 6 and 1 take three 5-bit slices from the
        // top down.
        case 2:
          {
            byte[] buf = this.buffer;
            boff = this.position;
            this.position = boff + 1;
            val = (int) (this.bitBuffer >> 11);
            mask = 0x1f;
            buf[boff] = table[val & mask];
            boff = this.position;
            this.position = boff + 1;
            buf[boff] = table[((int) (bitBuffer >> 6)) & 0x1f];
            boff = this.position;
            this.position = boff + 1;
            buf[boff] = table[((int) (bitBuffer >> 1)) & 0x1f];
            boff = this.position;
            this.position = boff + 1;
            // 16 bits fill 4 characters; this last one holds 1 data bit and 4 zero bits.
            buf[boff] = table[((int) (bitBuffer << 4)) & 0x1f];
            boff = this.position;
            this.position = boff + 1;
            buf[boff] = 61;
            boff = this.position;
            this.position = boff + 1;
            buf[boff] = 61;
            boff = this.position;
            this.position = boff + 1;
            buf[boff] = 61;
            boff = this.position;
            this.position = boff + 1;
            buf[boff] = 61;
            break;
          }
        // Three bytes (24 bits) are pending; shifts of 19, 14, 9 and 4 take four slices before the
        // padded last one.
        case 3:
          {
            byte[] buf = this.buffer;
            boff = this.position;
            this.position = boff + 1;
            val = (int) (this.bitBuffer >> 19);
            mask = 0x1f;
            buf[boff] = table[val & mask];
            boff = this.position;
            this.position = boff + 1;
            buf[boff] = table[((int) (bitBuffer >> 14)) & 0x1f];
            boff = this.position;
            this.position = boff + 1;
            buf[boff] = table[((int) (bitBuffer >> 9)) & 0x1f];
            boff = this.position;
            this.position = boff + 1;
            buf[boff] = table[((int) (bitBuffer >> 4)) & 0x1f];
            boff = this.position;
            this.position = boff + 1;
            // 24 bits fill 5 characters; the final shift adds one zero bit.
            buf[boff] = table[((int) (bitBuffer << 1)) & 0x1f];
            boff = this.position;
            this.position = boff + 1;
            buf[boff] = 61;
            boff = this.position;
            this.position = boff + 1;
            buf[boff] = 61;
            boff = this.position;
            this.position = boff + 1;
            buf[boff] = 61;
            break;
          }
        // Four bytes (32 bits) are pending; shifts from 27 down to 2 in steps of 5 take six
        // slices, then one '=' completes the 8 characters.
        case 4:
          {
            byte[] buf = this.buffer;
            boff = this.position;
            this.position = boff + 1;
            val = (int) (this.bitBuffer >> 27);
            mask = 0x1f;
            buf[boff] = table[val & mask];
            boff = this.position;
            this.position = boff + 1;
            buf[boff] = table[((int) (bitBuffer >> 22)) & 0x1f];
            boff = this.position;
            this.position = boff + 1;
            buf[boff] = table[((int) (bitBuffer >> 17)) & 0x1f];
            boff = this.position;
            this.position = boff + 1;
            buf[boff] = table[((int) (bitBuffer >> 12)) & 0x1f];
            boff = this.position;
            this.position = boff + 1;
            buf[boff] = table[((int) (bitBuffer >> 7)) & 0x1f];
            boff = this.position;
            this.position = boff + 1;
            buf[boff] = table[((int) (bitBuffer >> 2)) & 0x1f];
            boff = this.position;
            this.position = boff + 1;
            // 32 bits fill 7 characters; the final shift adds 3 zero bits.
            buf[boff] = table[((int) (bitBuffer << 3)) & 0x1f];
            boff = this.position;
            this.position = boff + 1;
            buf[boff] = 61;
            break;
          }
      }
      // outputLength includes the padding characters.
      this.outputLength += this.position - start;
      if (wrap > 0 && this.outputLength > 0) {
        throw null;
      }
    } else {
      // i counts steps up to length and idx indexes input; both start at 0, so input is read from
      // its start and must hold at least length bytes.
      int i = 0;
      int idx = 0;
      while (i < length) {
        // A completed group writes 8 bytes, so room is reserved before every byte.
        ensureCapacity(8);
        // state cycles 1, 2, 3, 4, 0; 0 means five bytes (40 bits) are ready.
        state = (state + 1) % 5;
        // idx starts at 0 and moves one input byte per step.
        int b = idx + 1;
        int byteVal = input[idx];
        // Lift a signed byte into 0–255; a negative addend would corrupt the bits already
        // buffered.
        if (byteVal < 0) {
          byteVal += 256;
        }
        // Older bits move above bit 40 and are never read, since every index is masked to 5 bits.
        bitBuffer = (bitBuffer << 8) + byteVal;
        // Only a completed group writes output; fewer than five bytes write nothing until more
        // input or the end call arrives.
        if (state == 0) {
          byte[] buf = this.buffer;
          // e is the new total, kept for the wrap check below.
          int e = outputLength + 8;
          outputLength = e;
          int p = position;
          // p is the first of the 8 slots; position and boff then advance together, so position
          // ends 8 past p.
          int boff = position = p + 1;
          long val = bitBuffer;
          // Shifts from 35 down to 0 in steps of 5 cover the 40 buffered bits, highest bits first.
          buf[p] = table[((int) (val >> 35)) & 0x1f];
          position = boff + 1;
          buf[boff] = table[((int) (val >> 30)) & 0x1f];
          position++;
          buf[++boff] = table[((int) (val >> 25)) & 0x1f];
          position++;
          buf[++boff] = table[((int) (val >> 20)) & 0x1f];
          position++;
          buf[++boff] = table[((int) (val >> 15)) & 0x1f];
          position++;
          buf[++boff] = table[((int) (val >> 10)) & 0x1f];
          position++;
          buf[++boff] = table[((int) (val >> 5)) & 0x1f];
          position++;
          // The last slice needs no shift: the low 5 bits are the group's final character.
          buf[++boff] = table[(int) (val & 31)];
          if (wrap > 0 && wrap <= e) {
            throw null;
          }
        }
        i++;
        // idx takes b, the index after the byte just read.
        idx = b;
      }
    }
  }

  /**
   * Grows buffer so at least extra more bytes fit after position; it never shrinks.
   */
  public final void ensureCapacity(int extra) {
    byte[] current = buffer;
    // The first call allocates 8192 bytes and resets position and offset; later growth doubles,
    // and one doubling covers the 8 bytes requested here.
    if (current == null || current.length < position + extra) {
      if (current == null) {
        buffer = new byte[8192];
        position = 0;
        offset = 0;
      } else {
        byte[] newBuf = new byte[current.length * 2];
        // Copies the whole old array, so bytes already written keep their indexes.
        System.arraycopy(current, 0, newBuf, 0, current.length);
        buffer = newBuf;
      }
    }
  }
}
