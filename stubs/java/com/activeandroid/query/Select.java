// Stand-in for ActiveAndroid's query builder (com.activeandroid.query): selects Model rows, the where values bound as parameters.
package com.activeandroid.query;

import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * Only from, where, execute and executeSingle are provided; ActiveAndroid's From also has joins,
 * orderBy, groupBy and limit.
 */
public class Select {

    public From from(Class<? extends Model> table) {
        return new From(table);
    }

    public static class From {
        private final Class<? extends Model> type;
        private final StringBuilder where = new StringBuilder();
        private final List<String> args = new ArrayList<>();

        From(Class<? extends Model> type) {
            this.type = type;
        }

        /** Each clause is ANDed with the ones before; its "?" take args in order. */
        public From where(String clause, Object... args) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append('(').append(clause).append(')');
            for (Object arg : args) {
                if (arg instanceof Boolean) {
                    this.args.add((Boolean) arg ? "1" : "0");
                } else if (arg instanceof Model) {
                    this.args.add(String.valueOf(((Model) arg).getId()));
                } else {
                    this.args.add(String.valueOf(arg));
                }
            }
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T extends Model> List<T> execute() {
            return (List<T>) query(null);
        }

        @SuppressWarnings("unchecked")
        public <T extends Model> T executeSingle() {
            List<? extends Model> rows = query("1");
            return rows.isEmpty() ? null : (T) rows.get(0);
        }

        private List<? extends Model> query(String limit) {
            return Model.query(type, where.length() == 0 ? null : where.toString(),
                    args.isEmpty() ? null : args.toArray(new String[0]), limit);
        }
    }
}
