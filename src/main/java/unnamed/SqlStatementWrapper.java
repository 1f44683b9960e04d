/*
 * Wraps an SQLite statement, passing it and 1 to the program wrapper. executeUpdate runs the
 * statement as an update or delete and ignores the row count it returns.
 */
package unnamed;

import android.database.sqlite.SQLiteStatement;

public final class SqlStatementWrapper extends SqlProgramWrapper {

    public final SQLiteStatement statement;

    public SqlStatementWrapper(SQLiteStatement statement) {
        super(statement, 1);
        this.statement = statement;
    }

    public final void executeUpdate() {
        statement.executeUpdateDelete();
    }
}
