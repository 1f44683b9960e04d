/*
 * Immutable record of three ints and two longs that writes itself to a Parcel as five numbered
 * fields inside one object; CREATOR handles reading back.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableStats extends SafeParcelableBase 
{

    public final int count;

    public final int flags;

    public final int level;

    public final long startTime;

    public final long endTime;


    public ParcelableStats(int count, int flags, int level, long startTime, long endTime)
    {
        this.count = count;
        this.flags = flags;
        this.level = level;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public final void writeToParcel(Parcel parcel, int writeFlags)
    {
        // The value returned here must be handed to finishObject, and the two calls must bracket
        // every field write.
        int header = ParcelWriter.beginObject(parcel, 20293);
        // Each header carries a field id from 1 to 5 and a size matching the write that follows: 4
        // for an int, 8 for a long. Ids and order must stay in line with the reader.
        ParcelWriter.writeFieldHeader(parcel, 1, 4);
        parcel.writeInt(this.count);
        ParcelWriter.writeFieldHeader(parcel, 2, 4);
        parcel.writeInt(this.flags);
        ParcelWriter.writeFieldHeader(parcel, 3, 4);
        parcel.writeInt(this.level);
        ParcelWriter.writeFieldHeader(parcel, 4, 8);
        parcel.writeLong(this.startTime);
        ParcelWriter.writeFieldHeader(parcel, 5, 8);
        parcel.writeLong(this.endTime);
        ParcelWriter.finishObject(parcel, header);
    }

    /**
     * Reading back is delegated to IndexedParcelCreator with selector 8.
     */
    public static final Parcelable.Creator<ParcelableStats> CREATOR = new IndexedParcelCreator(8);
}
