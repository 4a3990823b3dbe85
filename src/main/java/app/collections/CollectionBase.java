/*
 * Empty subclass of i4.b_2; IterablesKt extends it and adds the methods.
 */
package app.collections;

public class CollectionBase extends i4.b_2
{
}
