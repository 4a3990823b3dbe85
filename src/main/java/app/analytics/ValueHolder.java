/*
 * A mutable holder with one public Object field that any code can read or replace.
 */
package app.analytics;

public class ValueHolder {
    public Object value;
}
