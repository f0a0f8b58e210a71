package app.pool;

import android.util.Log;

import androidx.core.util.Pools;

import app.pool.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory methods and implementations for creating pools that build new instances
 * on demand and reset released ones.
 */

public final class FactoryPools {

    /**
     * Creates a pool that builds new instances with the given factory and leaves released
     * instances as they are, apart from updating the pool state of each {@link Poolable}.
     *
     * @param pool    a {@link Pools.Pool} instance to use as the actual storage for the pool.
     * @param factory a {@link Factory} instance that can produce new instances of T.
     */
    public static <T extends Poolable> Pools.Pool<T> createPool(Pools.Pool<T> pool,
                                                             Factory<T> factory) {
        // Every pool built here shares the single noOpResetter, so released instances keep their
        // contents and only their pool state changes.
        return createPoolWithResetter(pool, factory, FactoryPools.<T>emptyResetter());
    }

    /**
     * Creates a pool that builds new instances with the given factory and passes released
     * instances to the given resetter before storing them. Instances implementing
     * {@link Poolable} are marked as released or acquired through their pool state.
     *
     * @param pool    a {@link Pools.Pool} instance to use as the actual storage for the pool.
     * @param factory a {@link Factory} instance that can produce new instances of T.
     * @param reset   a {@link Resetter} instance that can reset previously used instances of T.
     */
    public static <T> Pools.Pool<T> createPoolWithResetter(Pools.Pool<T> pool,
                                                        Factory<T> factory, Resetter<T> reset) {
        // The returned pool wraps the given storage. Released instances pass through the resetter
        // before reaching it, and an empty acquire falls back to the factory.
        return new ManagedPool<T>(pool, factory, reset);
    }

    public static final Resetter<Object> noOpResetter =
            new Resetter<Object>() {
                @Override
                public void reset(Object instance) {
                    // Do nothing.
                }
            };

    /**
     * The unchecked cast holds because reset never reads its argument, so one shared instance can
     * stand in for any T.
     */
    @SuppressWarnings({"unchecked"})
    public static <T> Resetter<T> emptyResetter() {
        return (Resetter<T>) noOpResetter;
    }

    /**
     * Creates a pool backed by a {@link Pools.SynchronizedPool} of the given size.
     *
     * @param size The size passed to the backing pool.
     * @see #createPool(Pools.Pool, Factory)
     */
    public static <T extends Poolable> Pools.Pool<T> createBoundedPool(int size, Factory<T> factory) {
        return createPool(new Pools.SynchronizedPool<T>(size), factory);
    }

    /**
     * Creates a pool of lists with the default size of 20.
     *
     * @see #createListPool(int)
     */
    public static <T> Pools.Pool<List<T>> createDefaultListPool() {
        return createListPool(20);
    }

    /**
     * Creates a pool of lists backed by a {@link Pools.SynchronizedPool} of the given size. Released lists
     * are cleared before they are stored.
     *
     * @param size The size passed to the backing pool.
     */
    public static <T> Pools.Pool<List<T>> createListPool(int size) {
        return createPoolWithResetter(new Pools.SynchronizedPool<List<T>>(size),
                new Factory<List<T>>() {
                    @Override
                    public List<T> create() {
                        return new ArrayList<T>();
                    }
                },
                new Resetter<List<T>>() {

                    @Override
                    public void reset(List<T> instance) {
                        // Cleared on release so the next caller that acquires this list starts
                        // from an empty one.
                        instance.clear();
                    }
                });
    }

    /**
     * {@link Factory} to create new instances of T when the pool has none to hand out.
     *
     * @param <T> The type of the object the factory can create.
     */
    public interface Factory<T> {
        T create();
    }

    /**
     * {@link Resetter} to reset an instance of T to a state where it can be reused.
     *
     * @param <T> The type of the object the resetter can reset to.
     */
    public interface Resetter<T> {
        void reset(T o);
    }

    /**
     * Poolable objects expose a pool state that is updated when they are released to
     * or acquired from a pool.
     */
    public interface Poolable {

        c_2 getPoolState();
    }

    public static final class ManagedPool<T>
            implements Pools.Pool<T> {

        public final Pools.Pool<T> pool;
        public final Factory<T> factory;
        public final Resetter<T> resetter;

        public ManagedPool(Pools.Pool<T> pool, Factory<T> factory,
                           Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public boolean release(T instance) {
            // The pool state is set with true before the resetter runs and before the instance
            // reaches the backing storage. The result of the backing release() is returned unchanged.
            if (instance instanceof FactoryPools.Poolable) {
                ((FactoryPools.Poolable) instance).getPoolState().b(true);
            }
            resetter.reset(instance);
            return pool.release(instance);
        }

        @Override
        public T acquire() {
            T result = pool.acquire();
            // A null from the backing storage means nothing was stored, so a new instance is built
            // and the caller gets that instead of null.
            if (result == null) {
                result = factory.create();
                // This check keeps the string concatenation out of normal runs; it happens only
                // when verbose logging is enabled for this tag.
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // Reused and newly built instances both get their pool state set with false here, so a
            // fresh instance carries the same state as one taken from storage.
            if (result instanceof FactoryPools.Poolable) {
                ((FactoryPools.Poolable) result).getPoolState().b(false);
            }
            return result;
        }
    }
}
