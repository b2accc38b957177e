/*
 * Lets the controller reach the overlay where a fetched push message is shown.
 */
package com.telbero.android.lib.controller.Interface;

import com.telbero.android.lib.view.custom.container.SGPushOverlayContainer;

/** An activity with the main layout, whose push overlay shows opened push messages. */
public interface SGMainLayoutActivity {

    SGPushOverlayContainer getPushOverlayContainer();
}
