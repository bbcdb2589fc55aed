// Stand-in for Realm's io.realm.Realm (Realm is not served by Maven Central): one in-memory store
// shared by every instance in the process. Objects are kept as they are, their public fields read
// by name; each commit tells the live adapters that their data changed.
package io.realm;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Realm {

    private static final List<RealmObject> objects = new ArrayList<>();
    private static final List<WeakReference<RealmBaseAdapter<?>>> adapters = new ArrayList<>();

    /** A new application starts with no adapters to tell. */
    public static void init(Context context) {
        adapters.clear();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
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
