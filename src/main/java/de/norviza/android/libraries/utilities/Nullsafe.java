/*
 * Static helpers that turn null into an empty or fallback value so callers can skip null checks:
 * collection and iterator wrappers, text checks with fallbacks, unboxing with defaults, and
 * mapping helpers that stop early on null input or output. Most return the argument itself rather
 * than a copy; iterableWithoutNulls is the one that snapshots.
 */
package de.norviza.android.libraries.utilities;

import com.google.common.base.Function;
import com.google.common.base.Predicates;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Iterators;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * To shorten client code that is otherwise cluttered with null checks.
 */
@SuppressWarnings("unused")
public class Nullsafe {

  public static final BigDecimal MINUS_ONE = BigDecimal.valueOf(-1);

  /**
   * Builds an immutable snapshot without null elements, so later changes to the source are not
   * seen, unlike iteratorWithoutNull, which filters lazily.
   */
  public static <X> List<X> iterableWithoutNulls(List<X> nullableIterable) {
    if (null == nullableIterable) {
      return Collections.emptyList();
    }
    return ImmutableList.copyOf(Iterables.filter(nullableIterable, Predicates.notNull()));
  }

  public static <X> Iterator<X> iteratorWithoutNull(Iterator<X> iterator) {
    if (iterator == null) {
      return Collections.emptyIterator();
    }
    return Iterators.filter(iterator, Predicates.notNull());
  }

  /**
   * These overloads return the argument itself when non-null, so writes through the result reach
   * the caller's collection; the empty fallback is immutable.
   */
  public static <X>Iterable<X> iterable(Iterable<X> iterable) {
    return (iterable == null) ? Collections.<X>emptyList() : iterable;
  }

  public static <X> Collection<X> iterable(Collection<X> iterableCollection) {
    return (iterableCollection == null) ? Collections.<X>emptyList() : iterableCollection;
  }

  public static <X> List<X> iterable(List<X> iterableList) {
    return (iterableList == null) ? Collections.<X>emptyList() : iterableList;
  }

  /**
   * The returned iterable reads the array live; each iterator starts at index 0 and moves one slot
   * per next().
   */
  public static <X> Iterable<X> iterable(final X[] handyArr) {
    return (handyArr == null) ? Collections.<X>emptyList() : new Iterable<X>() {
      @Override public Iterator<X> iterator() {
        return new Iterator<X>() {
          int idx = 0;
          @Override public boolean hasNext() {
            return idx < handyArr.length;
          }
          @Override public X next() {
            return handyArr[idx++];
          }
        };
      }
    };
  }

  public static <X,Y> Map<X, Y> map(Map<X, Y> iterableMap) {
    return (iterableMap == null) ? Collections.<X, Y>emptyMap() : iterableMap;
  }

  public static CharSequence nonemptyOr(final CharSequence preferred, final CharSequence fallback) {
    return hasText(preferred) ? preferred : fallback;
  }

  public static String nonemptyOr(final String preferred, final String fallback) {
    return hasText(preferred) ? preferred : fallback;
  }
  /**
   * Tries preferred, then each non-null fallback's toString in order, returning the first with
   * text, else an empty string. Example: (" ", null, 42) gives "42". A null varargs array counts
   * as no fallbacks.
   */
  public static String nonemptyOr(final String preferred, Object... fallbacks) {
    if (hasText(preferred)) {
      return preferred;
    }
    for (Object fallback : iterable(fallbacks)) {
      if (fallback != null) {
        String text = fallback.toString();
        if (hasText(text)) {
          return text;
        }
      }
    }
    return "";
  }

  /**
   * @param useIfNullReturned will be used when func.apply returns null
   */
  public static <X, Y> Y mappedOr(X nonNullOrNull, NonNullArgFunc<X, Y> func, Y useIfNullReturned) {
    if (null == nonNullOrNull) {
      return useIfNullReturned;
    }
    Y mappedOrNull = func.apply(nonNullOrNull);
    return mappedOrNull == null ? useIfNullReturned : mappedOrNull;
  }

  /**
   * @return null when the input is null, otherwise the (possibly null) mapped value
   */
  public static <X, Y> Y mapped(X nonNullOrNull, NonNullArgFunc<X, Y> func) {
    if (null == nonNullOrNull) {
      return null;
    }
    Y mappedOrNull = func.apply(nonNullOrNull);
    return mappedOrNull;
  }

  public static <X> X firstOrNull(List<X> handyList) {
    return (handyList == null || handyList.isEmpty()) ? null : handyList.get(0);
  }

  public static boolean isEmpty(Collection<?> list) {
    return (list == null) || list.isEmpty();
  }

  public static boolean isEmpty(String str) {
    return (str == null) || (0 == str.length());
  }

  /**
   * trim removes every char up to ' ', so this always equals !hasText(str).
   */
  public static boolean isNullOrBlank(String str) {
    return (str == null) || (str.trim().isEmpty());
  }

  /**
   * (no exception when null is passed in)
   */
  public static boolean hasText(CharSequence str) {
    // Any char above ' ' (U+0020) counts as text and control chars do not, so " \t\n" has none, "
    // a" has some, and a no-break space counts as text.
    if (str == null || str.length() == 0) {
      return false;
    }
    int n = str.length();
    for (int i = 0; i < n; i++) {
      if (str.charAt(i) > ' ') {
        return true;
      }
    }
    return false;
  }

  /**
   * Each unbox overload returns the wrapped value, or returnIfNull when the box is null.
   */
  public static int unbox(Integer integerOrNull, int returnIfNull) {
    return integerOrNull != null ? integerOrNull : returnIfNull;
  }

  public static long unbox(Long longOrNull, long returnIfNull) {
    return longOrNull != null ? longOrNull : returnIfNull;
  }

  public static float unbox(Float floatOrNull, float returnIfNull) {
    return floatOrNull != null ? floatOrNull : returnIfNull;
  }

  public static double unbox(Double doubleOrNull, double returnIfNull) {
    return doubleOrNull != null ? doubleOrNull : returnIfNull;
  }

  public static boolean unbox(Boolean boolOrNull, boolean returnIfNull) {
    return boolOrNull != null ? boolOrNull : returnIfNull;
  }

  public static <X> X suppliedIfNull( X nullable, Supplier<X> fallback ) {
    return (nullable == null) ? fallback.get() : nullable;
  }

  /**
   * @return transformed thing, or fallback if either given argument is null.
   */
  public static <X, Y> Y applyNullable( X nullable, Y fallback,
                                        Function<X, Y> transformer ) {
    if (nullable == null || transformer == null) {
      return fallback;
    }
    return transformer.apply(nullable);
  }

  /**
   * @return non-null Y, when Y otherwise can be null
   */
  public static <X, Y> Y applyIfNonnull( X nullable, Y fallback,
                                         Function<X, Y> transformer) {
    if (nullable == null) {
      return fallback;
    }
    Y transformed = transformer.apply(nullable);
    if (transformed == null) {
      return fallback;
    }
    return transformed;
  }

  public static <X, Y> Y applyIfNonnull( X nullable, Function<X, Y> transformer) {
    if (nullable == null || transformer == null) {
      return null;
    }
    return transformer.apply(nullable);
  }

  /**
   * @return supplied object, or null if supplier is null.
   */
  public static <T> T getSupplied(Supplier<T> supplier) {
    return (supplier == null) ? null : supplier.get();
  }

  /**
   * Test whether an object is an instance of a class and cast it.
   *
   * @param possiblyNull The object to cast
   * @param clazz The class to cast into
   * @return Casted argument or null if target was null or could not be casted.
   */
  public static <T> T asOrNull(
                      Object possiblyNull,
                      Class<T> clazz) {
    // Uses isAssignableFrom on the runtime class, so subclasses and implementations of clazz pass;
    // a primitive token such as int.class never matches a boxed value and gives null.
    if (null == possiblyNull) {
      return null;
    }
    // NeverNull here
    Class<?> hereClass = possiblyNull.getClass();
    if (!clazz.isAssignableFrom(hereClass)) {
      return null;
    }
    return clazz.cast(possiblyNull);
  }

  public static <X> X defaultIfNull(X something, X ifNull) {
    return something == null ? ifNull : something;
  }

  public static String string(String canBeNull) {
    return canBeNull == null ? "" : canBeNull;
  }

  /**
   * Function that mapped and mappedOr only call with a non-null argument.
   */
  public interface NonNullArgFunc<X, Y> {
    Y apply(X whatever);
  }
}
