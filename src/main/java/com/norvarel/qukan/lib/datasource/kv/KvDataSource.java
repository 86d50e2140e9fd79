/*
 * Wraps a Kv store with one method per value type: a blocking put or get that calls Kv directly,
 * and an Async twin that makes the same call on the RxJava io scheduler. The async methods build a
 * Completable or Single with create(), so nothing is read or written until someone subscribes, and
 * each subscription repeats the call. Async reads wrap whatever Kv returns for the key and default
 * in an Optional and emit it through onSuccess. Async writes, remove and clear signal onComplete
 * once the Kv call returns.
 */
package com.norvarel.qukan.lib.datasource.kv;

import com.norvarel.qukan.lib.datasource.api.Optional;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.Set;

public class KvDataSource {

  /**
   * The only backing store: every method delegates to it, and this class keeps no other state.
   */
  private final Kv kv;

  /**
   * Private, so instances are built only through of().
   */
  private KvDataSource(@NonNull Kv kv) {
    this.kv = kv;
  }

  /**
   * Creates a new wrapper on each call; two wrappers built over one Kv object work on that same
   * object.
   */
  public static KvDataSource of(Kv kv) {
    return new KvDataSource(kv);
  }

  /**
   * Blocking write on the calling thread; unlike putBooleanAsync, no scheduler is involved.
   */
  public void putBoolean(String key, boolean value) {
    kv.putBoolean(key, value);
  }

  /**
   * Deferred write: the create() body runs on an io() thread when subscribed. If kv.putBoolean
   * throws, RxJava's create() routes the exception to onError instead of completing.
   */
  public Completable putBooleanAsync(final String key, final boolean value) {
    return Completable.create(new CompletableOnSubscribe() {
      @Override
      public void subscribe(CompletableEmitter emitter) {
        kv.putBoolean(key, value);
        // Completion is signalled only after the write call has returned, so work chained after
        // this Completable runs after the write.
        emitter.onComplete();
      }
    }).subscribeOn(Schedulers.io());
  }

  public boolean getBoolean(String key, boolean defaultValue) {
    return kv.getBoolean(key, defaultValue);
  }

  /**
   * Deferred read on an io() thread. The primitive result is boxed into a Boolean and wrapped in a
   * new Optional for each subscription, so a Single that is never subscribed reads nothing.
   */
  public Single<Optional<Boolean>> getBooleanAsync(final String key, final boolean defaultValue) {
    return Single.create(new SingleOnSubscribe<Optional<Boolean>>() {
      @Override
      public void subscribe(SingleEmitter<Optional<Boolean>> emitter) {
        Boolean val = kv.getBoolean(key, defaultValue);
        emitter.onSuccess(new Optional<>(val));
      }
    }).subscribeOn(Schedulers.io());
  }

  public void putInt(String key, int value) {
    kv.putInt(key, value);
  }

  public Completable putIntAsync(final String key, final int value) {
    return Completable.create(new CompletableOnSubscribe() {
      @Override
      public void subscribe(CompletableEmitter emitter) {
        kv.putInt(key, value);
        emitter.onComplete();
      }
    }).subscribeOn(Schedulers.io());
  }

  public int getInt(String key, int defaultValue) {
    return kv.getInt(key, defaultValue);
  }

  /**
   * Same pattern as getBooleanAsync: getIntAsync("k", 5) subscribed twice makes two separate
   * kv.getInt calls, each on an io() thread.
   */
  public Single<Optional<Integer>> getIntAsync(final String key, final int defaultValue) {
    return Single.create(new SingleOnSubscribe<Optional<Integer>>() {
      @Override
      public void subscribe(SingleEmitter<Optional<Integer>> emitter) {
        Integer val = kv.getInt(key, defaultValue);
        emitter.onSuccess(new Optional<>(val));
      }
    }).subscribeOn(Schedulers.io());
  }

  public void putLong(String key, long value) {
    kv.putLong(key, value);
  }

  public Completable putLongAsync(final String key, final long value) {
    return Completable.create(new CompletableOnSubscribe() {
      @Override
      public void subscribe(CompletableEmitter emitter) {
        kv.putLong(key, value);
        emitter.onComplete();
      }
    }).subscribeOn(Schedulers.io());
  }

  public long getLong(String key, long defaultValue) {
    return kv.getLong(key, defaultValue);
  }

  public Single<Optional<Long>> getLongAsync(final String key, final long defaultValue) {
    return Single.create(new SingleOnSubscribe<Optional<Long>>() {
      @Override
      public void subscribe(SingleEmitter<Optional<Long>> emitter) {
        Long value = kv.getLong(key, defaultValue);
        emitter.onSuccess(new Optional<>(value));
      }
    }).subscribeOn(Schedulers.io());
  }

  public void putFloat(String key, float value) {
    kv.putFloat(key, value);
  }

  public Completable putFloatAsync(final String key, final float value) {
    return Completable.create(new CompletableOnSubscribe() {
      @Override
      public void subscribe(CompletableEmitter emitter) {
        kv.putFloat(key, value);
        emitter.onComplete();
      }
    }).subscribeOn(Schedulers.io());
  }

  public float getFloat(String key, float defaultValue) {
    return kv.getFloat(key, defaultValue);
  }

  public Single<Optional<Float>> getFloatAsync(final String key, final float defaultValue) {
    return Single.create(new SingleOnSubscribe<Optional<Float>>() {
      @Override
      public void subscribe(SingleEmitter<Optional<Float>> emitter) {
        Float value = kv.getFloat(key, defaultValue);
        emitter.onSuccess(new Optional<>(value));
      }
    }).subscribeOn(Schedulers.io());
  }

  public void putString(String key, String value) {
    kv.putString(key, value);
  }

  public Completable putStringAsync(final String key, final String value) {
    return Completable.create(new CompletableOnSubscribe() {
      @Override
      public void subscribe(CompletableEmitter emitter) {
        kv.putString(key, value);
        emitter.onComplete();
      }
    }).subscribeOn(Schedulers.io());
  }

  public String getString(String key, String defaultValue) {
    return kv.getString(key, defaultValue);
  }

  /**
   * Unlike the primitive variants, the value here is a reference, so a null result from
   * kv.getString is passed into the Optional unchanged.
   */
  public Single<Optional<String>> getStringAsync(final String key, final String defaultValue) {
    return Single.create(new SingleOnSubscribe<Optional<String>>() {
      @Override
      public void subscribe(SingleEmitter<Optional<String>> emitter) {
        String value = kv.getString(key, defaultValue);
        emitter.onSuccess(new Optional<>(value));
      }
    }).subscribeOn(Schedulers.io());
  }

  public void putStringSet(String key, Set<String> value) {
    kv.putStringSet(key, value);
  }

  /**
   * The set reference is captured when this method is called but used only at subscription, so any
   * changes made to that set in between are what gets written.
   */
  public Completable putStringSetAsync(final String key, final Set<String> value) {
    return Completable.create(new CompletableOnSubscribe() {
      @Override
      public void subscribe(CompletableEmitter emitter) {
        kv.putStringSet(key, value);
        emitter.onComplete();
      }
    }).subscribeOn(Schedulers.io());
  }

  public Set<String> getStringSet(String key, Set<String> defaultValue) {
    return kv.getStringSet(key, defaultValue);
  }

  public Single<Optional<Set<String>>> getStringSetAsync(final String key,
                                                         final Set<String> defaultValue) {
    return Single.create(new SingleOnSubscribe<Optional<Set<String>>>() {
      @Override
      public void subscribe(SingleEmitter<Optional<Set<String>>> emitter) {
        Set<String> value = kv.getStringSet(key, defaultValue);
        emitter.onSuccess(new Optional<>(value));
      }
    }).subscribeOn(Schedulers.io());
  }

  public void remove(String key) {
    kv.remove(key);
  }

  /**
   * Deferred removal of one key; like the writes, it completes after kv.remove returns and does
   * nothing until subscribed.
   */
  public Completable removeAsync(final String key) {
    return Completable.create(new CompletableOnSubscribe() {
      @Override
      public void subscribe(CompletableEmitter emitter) {
        kv.remove(key);
        emitter.onComplete();
      }
    }).subscribeOn(Schedulers.io());
  }

  public void clear() {
    kv.clear();
  }

  /**
   * Deferred clear of the whole store on an io() thread; a Completable that is built but never
   * subscribed clears nothing.
   */
  public Completable clearAsync() {
    return Completable.create(new CompletableOnSubscribe() {
      @Override
      public void subscribe(CompletableEmitter emitter) {
        kv.clear();
        emitter.onComplete();
      }
    }).subscribeOn(Schedulers.io());
  }

}
