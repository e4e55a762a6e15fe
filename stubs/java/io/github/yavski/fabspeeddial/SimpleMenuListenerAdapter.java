/*
 * Stand-in for io.github.yavski:fab-speed-dial (FabSpeedDial, not served here): a MenuListener
 * whose defaults show the menu unchanged and leave a picked item unhandled.
 */
package io.github.yavski.fabspeeddial;

import android.view.MenuItem;

import com.google.android.material.internal.NavigationMenu;

public class SimpleMenuListenerAdapter implements FabSpeedDial.MenuListener {

    @Override
    public boolean onPrepareMenu(NavigationMenu navigationMenu) {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }
}
