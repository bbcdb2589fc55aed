// Stand-in for Realm's io.realm.Realm (Realm is not served by Maven Central): one in-memory store
// shared by every instance in the process. Objects are kept as they are, their public fields read
// by name; each commit tells the live adapters that their data changed, and a cancelled write
// transaction puts back the objects and field values that the store held when it began.
package io.realm;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static final List<RealmObject> objects = new ArrayList<>();
    private static final List<WeakReference<RealmBaseAdapter<?>>> adapters = new ArrayList<>();
    /** The objects stored when the open write transaction began, null when none is open. */
    private static List<RealmObject> before;
    private static final List<Object[]> valuesBefore = new ArrayList<>();
    private static final Map<RealmList<RealmObject>, List<RealmObject>> listsBefore = new IdentityHashMap<>();

    /** A new application starts with no adapters to tell and no write transaction open. */
    public static void init(Context context) {
        adapters.clear();
        before = null;
    }

    /**
     * The configuration is ignored, unlike Realm, which keeps it for getDefaultInstance.
     */
    public static void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    /**
     * A fresh handle on the one static store each call; unlike Realm's, it never needs closing and
     * isn't tied to a thread.
     */
    public static Realm getDefaultInstance() {
        return new Realm();
    }

    @SuppressWarnings("unchecked")
    public void beginTransaction() {
        if (before != null) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        before = new ArrayList<>(objects);
        valuesBefore.clear();
        listsBefore.clear();
        for (RealmObject object : before) {
            Field[] fields = object.getClass().getFields();
            Object[] values = new Object[fields.length];
            for (int i = 0; i < fields.length; i++) {
                values[i] = read(object, fields[i].getName());
                if (values[i] instanceof RealmList) {
                    RealmList<RealmObject> list = (RealmList<RealmObject>) values[i];
                    listsBefore.put(list, new ArrayList<>(list));
                }
            }
            valuesBefore.add(values);
        }
    }

    public boolean isInTransaction() {
        return before != null;
    }

    public void cancelTransaction() {
        if (before == null) {
            throw new IllegalStateException("Not in a write transaction");
        }
        objects.clear();
        objects.addAll(before);
        for (int o = 0; o < before.size(); o++) {
            Field[] fields = before.get(o).getClass().getFields();
            for (int i = 0; i < fields.length; i++) {
                try {
                    fields[i].set(before.get(o), valuesBefore.get(o)[i]);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        for (Map.Entry<RealmList<RealmObject>, List<RealmObject>> list : listsBefore.entrySet()) {
            list.getKey().clear();
            list.getKey().addAll(list.getValue());
        }
        before = null;
    }

    public void commitTransaction() {
        before = null;
        for (WeakReference<RealmBaseAdapter<?>> ref : new ArrayList<>(adapters)) {
            RealmBaseAdapter<?> adapter = ref.get();
            if (adapter == null) {
                adapters.remove(ref);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void deleteAll() {
        objects.clear();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(type, null);
    }

    /** Stores a new object of the type with the given primary key in its "id" field. */
    public <E extends RealmObject> E createObject(Class<E> type, Object primaryKey) {
        // Stores at once, without checking for a write transaction or an existing id, unlike
        // Realm, which throws on either.
        try {
            E object = type.getConstructor().newInstance();
            type.getField("id").set(object, primaryKey);
            for (Field field : type.getFields()) {
                if (field.getType() == RealmList.class) {
                    field.set(object, new RealmList<>());
                }
            }
            store(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("can't create " + type.getName(), e);
        }
    }

    /**
     * Stores and returns the very object passed, unlike Realm, which returns a managed copy and
     * leaves the argument unmanaged.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        store(object);
        return object;
    }

    static void store(RealmObject object) {
        for (RealmObject stored : objects) {
            if (stored == object) {
                return;
            }
        }
        objects.add(object);
        for (Field field : object.getClass().getFields()) {
            if (field.getType() == RealmList.class) {
                RealmList<?> list = (RealmList<?>) read(object, field.getName());
                if (list != null) {
                    list.managed = true;
                    for (RealmObject item : list) {
                        store(item);
                    }
                }
            }
        }
    }

    static void remove(RealmObject object) {
        objects.removeIf(stored -> stored == object);
    }

    static <E extends RealmObject> List<E> all(Class<E> type) {
        List<E> found = new ArrayList<>();
        for (RealmObject object : objects) {
            if (type.isInstance(object)) {
                found.add(type.cast(object));
            }
        }
        return found;
    }

    static Object read(RealmObject object, String field) {
        try {
            return object.getClass().getField(field).get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no field " + field + " in " + object.getClass().getName(), e);
        }
    }

    static void listen(RealmBaseAdapter<?> adapter) {
        adapters.add(new WeakReference<>(adapter));
    }
}
