package p.haeg.ads;

import android.content.ContentValues;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One statement on the engine's database: a table with a selection and its arguments, the values
 * to write, and an order and limit; or a raw SELECT with its arguments. Values are always bound as
 * arguments.
 */
public class DbQuery {
    public enum Comparison { EQUAL, RANGE }

    public enum SortOrder { ASCENDING, DESCENDING }

    @Nullable public final String table;
    @Nullable public final String selection;
    @Nullable public final String rawSql;
    @NonNull public final String[] args;
    @Nullable public ContentValues values;
    @Nullable public final String orderBy;
    public final int limit;

    private DbQuery(@Nullable String table, @Nullable String selection, @Nullable String rawSql, @NonNull String[] args,
                    @Nullable ContentValues values, @Nullable SortOrder sortOrder, @Nullable String orderColumn, int limit) {
        this.table = table;
        this.selection = selection;
        this.rawSql = rawSql;
        this.args = args;
        this.values = values;
        this.orderBy = orderColumn == null ? null : orderColumn + (sortOrder == SortOrder.DESCENDING ? " DESC" : " ASC");
        this.limit = limit;
    }

    /** Rows whose columns equal the values, with the values to write. */
    public DbQuery(@NonNull String table, @NonNull String[] columns, @NonNull String[] args, @Nullable ContentValues values) {
        this(table, where(columns, Comparison.EQUAL), null, args, values, null, null, 0);
    }

    public DbQuery(@NonNull String table, @NonNull String[] columns, @NonNull String[] args, @NonNull Comparison comparison,
                   @NonNull SortOrder sortOrder, @NonNull String orderColumn, int limit) {
        this(table, where(columns, comparison), null, args, null, sortOrder, orderColumn, limit);
    }

    /** Rows from the first value to the second of the column pair, both included (for deletes). */
    public DbQuery(@NonNull String table, @NonNull String[] columns, @NonNull String[] args) {
        this(table, where(columns, Comparison.RANGE), null, args, null, null, null, 0);
    }

    public DbQuery(@NonNull StringBuilder rawSql, @NonNull String[] args) {
        this(null, null, rawSql.toString(), args, null, null, null, 0);
    }

    public DbQuery(@NonNull String table, @NonNull StringBuilder selection, @NonNull String[] args, @Nullable ContentValues values,
                   @NonNull SortOrder sortOrder, @NonNull String orderColumn, int limit) {
        this(table, selection.toString(), null, args, values, sortOrder, orderColumn, limit);
    }

    public void setValues(@Nullable ContentValues values) {
        this.values = values;
    }

    /** EQUAL: "a =? AND b =?"; RANGE: columns in pairs, "a >=? AND a <=?". */
    private static String where(String[] columns, Comparison comparison) {
        StringBuilder where = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) where.append(" AND ");
            String op = comparison == Comparison.EQUAL ? " =?" : i % 2 == 0 ? " >=?" : " <=?";
            where.append(columns[i]).append(op);
        }
        return where.toString();
    }
}
