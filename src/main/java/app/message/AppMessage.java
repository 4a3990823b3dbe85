/*
 * Subclass of g_2 that passes its message string to g_2's constructor.
 */
package app.message;

import i4.g_2;

public final class AppMessage extends g_2
{
    public AppMessage(String msg)
    {
        super(msg);
    }
}
