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
        ArrayList arrayList = new ArrayList();
        List list = arrayList;
        Iterator it = iterable.iterator();
        while (it.hasNext())
        {
            Object next = it.next();
            arrayList.add(next);
        }
        switch (arrayList.size())
        {
            case 0:
                return EmptyList.INSTANCE;
            case 1:
                list = Collections.singletonList(arrayList.get(0));
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(list, "singletonList(element)");
                return list;
            default:
                return list;
        }
    }

}
