/*
 * Wraps an existing Iterator as an IterableSource; iterator() always returns that same object, so
 * it can be walked once.
 */
package app.collections;

import java.util.Iterator;

public final class IteratorIterable implements IterableSource<Object>
{
    public final Iterator iterator;

    public IteratorIterable(Iterator iterator)
    {
        this.iterator = iterator;
    }

    @Override
    public final Iterator<Object> iterator()
    {
        return iterator;
    }
}
