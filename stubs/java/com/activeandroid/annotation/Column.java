// Stand-in for the ActiveAndroid ORM (not served by any registry): marks a model field stored in a column.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    /** What the database does with this row when the row it refers to is deleted (NO_ACTION: not a foreign key). */
    enum ForeignKeyAction {
        /**
         * ActiveAndroid also offers SET_DEFAULT and RESTRICT.
         */
        NO_ACTION("NO ACTION"),
        SET_NULL("SET NULL"),
        CASCADE("CASCADE");

        private final String sql;

        ForeignKeyAction(String sql) {
            this.sql = sql;
        }

        public String toSql() {
            return sql;
        }
    }

    String name();

    boolean notNull() default false;

    boolean unique() default false;

    boolean index() default false;

    ForeignKeyAction onDelete() default ForeignKeyAction.NO_ACTION;
}
