package de.norviza.android.libraries.utilities;

import de.cyrilin.app.androidlog.Log;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings({"WeakerAccess", "unused"})
public class LeakproofingBase {

  public static final String TAG = "LeakproofingBase";

  public static final ReferenceQueue<BindingWeakReferencingListener<?,?,?>> refQueue = new ReferenceQueue<>();
  public static final WeakHashMap<Object, BindingWeakReferencingListener<?,?,?>> retainerToWeaklyReferencingListener =
      new WeakHashMap<>();
  /** what the prune thread unregisters, by listener reference: the GC clears a reference before enqueuing it */
  public static final Map<Reference<?>, Detachable> referenceToUnregistration = new ConcurrentHashMap<>();
  public static final Thread pruneThread = new Thread(() -> {
    while (true) {
      Reference<? extends BindingWeakReferencingListener<?,?,?>> whichRef;
      try {
        whichRef = refQueue.remove(5000L);
      } catch (InterruptedException e) {
        Log.warn(TAG, "pruneThread interrupted");
        return;
      }
      if (whichRef == null) {
        // size() expunges stale entries of the WeakHashMap
        synchronized (retainerToWeaklyReferencingListener) {
          retainerToWeaklyReferencingListener.size();
        }
        continue;
      }
      Detachable whichItem = referenceToUnregistration.remove(whichRef);
      if (whichItem != null) {
        // unregister it
        whichItem.detach();
      }
    }
  }, LeakproofingBase.class.getSimpleName() + "-pruner");
  static {
    pruneThread.start();
  }

  public interface Detachable {
    void detach();
  }

  public interface SelfDetaching<L> {
    /**
     * @param detachable can be used in case listener needs self detaching (i.e. CountdownTimer)
     * @return listener ready to register
     */
    L makeCallback(Detachable detachable);
  }

  public static abstract class AbsBinder<V, F, O> {
    public final Detachable listen(V view, SelfDetaching<F> wrappedCallbackSupplier) {
      return new BindingWeakReferencingListener<>(
          view, this, wrappedCallbackSupplier);
    }
    public abstract F createWeaklyReferencingCallback(WrappedCallbackDataSupplier<V, F, O> selfDetachable);
    public abstract O register(V view, F wrappedCallback);
    public abstract void unregister(V view, F wrappedCallback, O callbackRegistration);
  }

  public static class WrappedCallbackDataSupplier<V, F, O> {
    public final WeakReference<BindingWeakReferencingListener<V, F, O>> selfRef;
    private WrappedCallbackDataSupplier(WeakReference<BindingWeakReferencingListener<V, F, O>> selfRef) {
      this.selfRef = selfRef;
    }

    public F originalCallback() {
      BindingWeakReferencingListener<V, F, O> strongRef = selfRef.get();
      if (strongRef != null && !strongRef.detached) {
        return strongRef.callback;
      }
      return null;
    }
  }

  public static final class BindingWeakReferencingListener<V, F, O> implements Detachable {
    public final AbsBinder<V, F, O> binder;
    public final F callback;
    public final F wrappedCallback;
    public final O customData;
    public final WeakReference<V> viewRef;

    public boolean detached;

    /** earlier listener bound to the same view, kept reachable through this one */
    private BindingWeakReferencingListener<?,?,?> previousForView;

    /** keeping a strong ref could lead to back references */
    public final WeakReference<BindingWeakReferencingListener<V, F, O>> selfRef;

    /** for listeners who don't need a chance to self destruct */
    public BindingWeakReferencingListener(V view, AbsBinder<V, F, O> binder, SelfDetaching<F> wrappedCallbackSupplier) {
      this(view, binder, null, wrappedCallbackSupplier);
    }
    /**
     * @param callbackOrNull when null, a chance to self detach is provided
     */
    public BindingWeakReferencingListener(V view, AbsBinder<V, F, O> binder, final F callbackOrNull,
                                          SelfDetaching<F> wrappedCallbackSupplier) {
      this.binder = binder;
      this.callback = (callbackOrNull != null) ? callbackOrNull : wrappedCallbackSupplier.makeCallback(this);
      this.viewRef = new WeakReference<>(view);

      synchronized (refQueue) {
        selfRef = new WeakReference<>(this, refQueue);

        wrappedCallback = binder.createWeaklyReferencingCallback(new WrappedCallbackDataSupplier<>(selfRef));
        if (wrappedCallback == null) {
          selfRef.clear();
          viewRef.clear();
          detached = true; // @see #detach()
          customData = null;
        } else {
          customData = binder.register(view, wrappedCallback);
          // locals only: the entry must not keep this listener reachable
          final F wrapped = wrappedCallback;
          final O registration = customData;
          final WeakReference<V> weakView = viewRef;
          referenceToUnregistration.put(selfRef, () -> binder.unregister(weakView.get(), wrapped, registration));
          // add entry for @view as retainer of BindingWeakReferencingListener
          synchronized (retainerToWeaklyReferencingListener) {
            previousForView = retainerToWeaklyReferencingListener.put(view, this);
          }
        }
      }
    }

    @Override
    public void detach() {
      V view = viewRef.get();
      if (!detached) {
        binder.unregister(view, wrappedCallback, customData);
      }
      detached = true;
      referenceToUnregistration.remove(selfRef);
      synchronized (retainerToWeaklyReferencingListener) {
        if (view != null && retainerToWeaklyReferencingListener.get(view) == this) {
          // an earlier listener detached meanwhile is skipped: kept as the entry, it would never
          // be removed and would keep the view alive through its callback
          BindingWeakReferencingListener<?,?,?> previous = previousForView;
          while (previous != null && previous.detached) {
            previous = previous.previousForView;
          }
          if (previous != null) {
            retainerToWeaklyReferencingListener.put(view, previous);
          } else {
            retainerToWeaklyReferencingListener.remove(view);
          }
        }
      }
    }
  }
}
