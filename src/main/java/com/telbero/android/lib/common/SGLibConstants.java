package com.telbero.android.lib.common;

/** Constants of the lib. None are needed yet. */
public interface SGLibConstants {
}
