package app.collections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import v5.i_2;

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
                return i_2.k;
            case 1:
                list = Collections.singletonList(arrayList.get(0));
                d6.e_2.d(list, "singletonList(element)");
                return list;
            default:
                return list;
        }
    }

}
