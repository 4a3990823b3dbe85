/*
 * Copies every element an IterableSource yields into a new ArrayList, then returns a result sized
 * to the count: a shared empty list, a singleton list, or the ArrayList itself.
 */
package app.collections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.EmptyList;

public final class IterablesKt extends CollectionBase
{
    public static final List toList(IterableSource iterable)
    {
        ArrayList elements = new ArrayList();
        Iterator it = iterable.iterator();
        while (it.hasNext())
        {
            elements.add(it.next());
        }
        // Example: zero elements return EmptyList.INSTANCE, one returns an immutable singleton,
        // and three return the mutable ArrayList, so callers cannot rely on the result being
        // modifiable.
        switch (elements.size())
        {
            case 0:
                return EmptyList.INSTANCE;
            case 1:
                List list = Collections.singletonList(elements.get(0));
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(list, "singletonList(element)");
                return list;
            default:
                return elements;
        }
    }

}
