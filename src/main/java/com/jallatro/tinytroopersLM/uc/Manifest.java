/*
 * Exposes the permission name C2D_MESSAGE as Manifest.permission.C2D_MESSAGE.
 */
package com.jallatro.tinytroopersLM.uc;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.fusepowered.unitytest.permission.C2D_MESSAGE";
    }
}
