/*
 * Stand-in for io.github.yavski:fab-speed-dial (FabSpeedDial, not served here): a round "+" button;
 * a click builds the menu resource named by the layout's app:fabMenu attribute into a
 * NavigationMenu, lets the MenuListener prepare it, shows its visible items in a PopupMenu, and
 * reports the picked item to the MenuListener.
 */
package io.github.yavski.fabspeeddial;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import com.google.android.material.internal.NavigationMenu;

public class FabSpeedDial extends FrameLayout {

    private static final String APP_NAMESPACE = "http://schemas.android.com/apk/res-auto";

    public interface MenuListener {

        boolean onPrepareMenu(NavigationMenu navigationMenu);

        boolean onMenuItemSelected(MenuItem menuItem);
    }

    private final int menuRes;
    private final Button fab;
    private MenuListener menuListener;

    public FabSpeedDial(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only app:fabMenu is read here; the library's other layout attributes, such as fabGravity
        // and the mini-button tints, have no effect.
        menuRes = attrs == null ? 0 : attrs.getAttributeResourceValue(APP_NAMESPACE, "fabMenu", 0);

        int size = Math.round(56 * getResources().getDisplayMetrics().density);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.parseColor("#3F51B5"));

        fab = new Button(context);
        fab.setText("+");
        fab.setTextSize(24);
        fab.setTextColor(Color.WHITE);
        fab.setGravity(Gravity.CENTER);
        fab.setPadding(0, 0, 0, 0);
        fab.setBackground(circle);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMenu();
            }
        });
        addView(fab, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    private void openMenu() {
        if (menuRes == 0) {
            return;
        }
        final NavigationMenu navigationMenu = new NavigationMenu(getContext());
        new MenuInflater(getContext()).inflate(menuRes, navigationMenu);
        if (menuListener != null && !menuListener.onPrepareMenu(navigationMenu)) {
            return;
        }

        // Items appear in a PopupMenu anchored to the button, not as the library's labelled mini
        // buttons fanned out from the main one.
        PopupMenu popupMenu = new PopupMenu(getContext(), fab);
        for (int i = 0; i < navigationMenu.size(); i++) {
            MenuItem item = navigationMenu.getItem(i);
            if (item.isVisible()) {
                popupMenu.getMenu().add(Menu.NONE, item.getItemId(), i, item.getTitle()).setIcon(item.getIcon());
            }
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                return menuListener != null && menuListener.onMenuItemSelected(navigationMenu.findItem(menuItem.getItemId()));
            }
        });
        popupMenu.show();
    }
}
