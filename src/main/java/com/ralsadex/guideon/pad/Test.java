/*
 * An empty class whose only constructor does nothing.
 */
package com.ralsadex.guideon.pad;

public class Test
{
    public Test()
    {
    }
}
