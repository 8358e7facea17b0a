// Stand-in for the Realm Java SDK's io.realm.RealmQuery (its native library cannot load on a desktop JVM): a query
// over one class of a store. Each condition is kept in the query itself, so conditions added as separate statements
// all hold together; fields are read by their declared names. A null field matches no range condition.
package io.realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E> {

    private final List<E> table;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private String sortField;
    private Sort sortOrder;

    RealmQuery(List<E> table) {
        this.table = table;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        conditions.add(row -> Objects.equals(RealmResults.valueOf(row, field), value));
        return this;
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        conditions.add(row -> Objects.equals(RealmResults.valueOf(row, field), value));
        return this;
    }

    public RealmQuery<E> notEqualTo(String field, Integer value) {
        conditions.add(row -> !Objects.equals(RealmResults.valueOf(row, field), value));
        return this;
    }

    public RealmQuery<E> greaterThanOrEqualTo(String field, Date value) {
        conditions.add(row -> {
            Date date = (Date) RealmResults.valueOf(row, field);
            return date != null && date.compareTo(value) >= 0;
        });
        return this;
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, Date value) {
        conditions.add(row -> {
            Date date = (Date) RealmResults.valueOf(row, field);
            return date != null && date.compareTo(value) <= 0;
        });
        return this;
    }

    public RealmQuery<E> sort(String field, Sort order) {
        sortField = field;
        sortOrder = order;
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> rows = new ArrayList<>();
        for (E row : table) {
            if (conditions.stream().allMatch(condition -> condition.test(row))) {
                rows.add(row);
            }
        }
        RealmResults<E> results = new RealmResults<>(rows);
        return sortField == null ? results : results.sort(sortField, sortOrder);
    }

    /**
     * The first match in sort order, or null when nothing matches.
     */
    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }
}
