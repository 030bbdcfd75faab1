/*
 * Stand-in for the Agoo push SDK's server mode.
 */
package org.android.agoo.client;

public enum Mode {
    TAOBAO
}
