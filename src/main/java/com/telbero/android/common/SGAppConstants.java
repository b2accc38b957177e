package com.telbero.android.common;

/** Constants of the app. None are needed yet. */
public interface SGAppConstants {
}
