/*
 * Closeable database handle that can switch write-ahead logging and expose the underlying
 * SupportSQLiteDatabase.
 */
package unnamed;

import java.io.Closeable;

public interface WalDatabase extends Closeable
{
    void setWriteAheadLoggingEnabled(boolean enabled);

    androidx.sqlite.db.SupportSQLiteDatabase getDatabaseHandle();


}
