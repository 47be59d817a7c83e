/*
 * Holds the package's custom C2D_MESSAGE permission name as a constant.
 */
package com.milanex.calmlullabies;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.milanex.calmlullabies.permission.C2D_MESSAGE";
    }
}
