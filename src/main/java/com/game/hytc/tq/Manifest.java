/*
 * Exposes the C2D_MESSAGE permission name as a string constant that code can reference.
 */
package com.game.hytc.tq;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.veltato.fcmpush.permission.C2D_MESSAGE";
    }
}
