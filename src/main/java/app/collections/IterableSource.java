/*
 * Anything that can hand out an Iterator over its elements without implementing Iterable.
 */
package app.collections;

import java.util.Iterator;

public interface IterableSource<T> {
    Iterator<T> iterator();
}
