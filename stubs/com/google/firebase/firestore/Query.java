// Stand-in for the Cloud Firestore client, used by this app when run here: an in-process
// database kept in memory. A query is immutable: each method returns a new Query.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {

    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    private static final class Filter {
        final String field;
        final boolean equal; // true: ==, false: >=
        final Object value;

        Filter(String field, boolean equal, Object value) {
            this.field = field;
            this.equal = equal;
            this.value = value;
        }

        boolean matches(Map<String, Object> data) {
            if (!data.containsKey(field)) {
                return false;
            }
            Object stored = data.get(field);
            if (equal) {
                return compareValues(stored, value) == 0;
            }
            // range filters only match values of the same type
            return typeRank(stored) == typeRank(value) && compareValues(stored, value) >= 0;
        }
    }

    private static final class Order {
        final String field;
        final boolean descending;

        Order(String field, boolean descending) {
            this.field = field;
            this.descending = descending;
        }
    }

    final FirebaseFirestore firestore;
    final String path;
    private final List<Filter> filters;
    private final List<Order> orders;
    private final long limit; // -1: none

    Query(FirebaseFirestore firestore, String path) {
        this(firestore, path, Collections.<Filter>emptyList(), Collections.<Order>emptyList(), -1);
    }

    private Query(FirebaseFirestore firestore, String path, List<Filter> filters, List<Order> orders, long limit) {
        this.firestore = firestore;
        this.path = path;
        this.filters = filters;
        this.orders = orders;
        this.limit = limit;
    }

    public Query whereEqualTo(String field, Object value) {
        return withFilter(new Filter(field, true, FirebaseFirestore.normalize(value)));
    }

    /** Also orders the results by this field ascending, unless orderBy is used. */
    public Query whereGreaterThanOrEqualTo(String field, Object value) {
        return withFilter(new Filter(field, false, FirebaseFirestore.normalize(value)));
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    /** Documents without the field are left out. Several calls sort by each field in turn. */
    public Query orderBy(String field, Direction direction) {
        List<Order> newOrders = new ArrayList<>(orders);
        newOrders.add(new Order(field, direction == Direction.DESCENDING));
        return new Query(firestore, path, filters, Collections.unmodifiableList(newOrders), limit);
    }

    /**
     * Any limit is accepted here: 0 yields no documents and a negative value means no limit, while
     * Firestore throws IllegalArgumentException for a limit that is not positive.
     */
    public Query limit(long limit) {
        return new Query(firestore, path, filters, orders, limit);
    }

    /** Runs the query on the current data; the task is already complete. */
    public Task<QuerySnapshot> get() {
        // Filtering and sorting run at once on copies read from the in-memory store, and the
        // returned task is already complete, whereas Firestore's get() completes later.
        List<Order> sortOrders = orders;
        if (sortOrders.isEmpty()) {
            for (Filter f : filters) {
                if (!f.equal) {
                    sortOrders = Collections.singletonList(new Order(f.field, false));
                    break;
                }
            }
        }
        List<Map.Entry<String, Map<String, Object>>> rows = new ArrayList<>();
        outer:
        for (Map.Entry<String, Map<String, Object>> row : firestore.readCollection(path).entrySet()) {
            for (Filter f : filters) {
                if (!f.matches(row.getValue())) {
                    continue outer;
                }
            }
            for (Order o : sortOrders) {
                if (!row.getValue().containsKey(o.field)) {
                    continue outer;
                }
            }
            rows.add(row);
        }
        // rows are by id ascending; ties keep id order in the direction of the last orderBy
        final List<Order> sortBy = sortOrders;
        final boolean idDescending = !sortBy.isEmpty() && sortBy.get(sortBy.size() - 1).descending;
        Collections.sort(rows, new Comparator<Map.Entry<String, Map<String, Object>>>() {
            @Override
            public int compare(Map.Entry<String, Map<String, Object>> a, Map.Entry<String, Map<String, Object>> b) {
                for (Order o : sortBy) {
                    int c = compareValues(a.getValue().get(o.field), b.getValue().get(o.field));
                    if (c != 0) {
                        return o.descending ? -c : c;
                    }
                }
                int c = a.getKey().compareTo(b.getKey());
                return idDescending ? -c : c;
            }
        });
        List<QueryDocumentSnapshot> docs = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> row : rows) {
            if (limit >= 0 && docs.size() >= limit) {
                break;
            }
            docs.add(new QueryDocumentSnapshot(row.getKey(), row.getValue()));
        }
        return Tasks.forResult(new QuerySnapshot(docs));
    }

    private Query withFilter(Filter filter) {
        List<Filter> newFilters = new ArrayList<>(filters);
        newFilters.add(filter);
        return new Query(firestore, path, Collections.unmodifiableList(newFilters), orders, limit);
    }

    // ---- value order: null < booleans < numbers < strings < other ----

    private static int typeRank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof String) return 3;
        // Every value other than null, booleans, numbers and strings shares this one rank and is
        // then ordered by its String.valueOf text, while Firestore gives timestamps, bytes,
        // references, geopoints, arrays and maps each their own rank.
        return 4;
    }

    static int compareValues(Object a, Object b) {
        int ra = typeRank(a);
        int rb = typeRank(b);
        if (ra != rb) {
            return Integer.compare(ra, rb);
        }
        switch (ra) {
            case 0:
                return 0;
            case 1:
                return Boolean.compare((Boolean) a, (Boolean) b);
            case 2:
                return compareNumbers((Number) a, (Number) b);
            case 3:
                return ((String) a).compareTo((String) b);
            default:
                return a.equals(b) ? 0 : String.valueOf(a).compareTo(String.valueOf(b));
        }
    }

    private static int compareNumbers(Number a, Number b) {
        boolean aWhole = !(a instanceof Double || a instanceof Float);
        boolean bWhole = !(b instanceof Double || b instanceof Float);
        if (aWhole && bWhole) {
            return Long.compare(a.longValue(), b.longValue());
        }
        return Double.compare(a.doubleValue(), b.doubleValue());
    }
}
