/*
 * Builds a full-screen layer over an activity's content that holds a vertical column of menu
 * labels. Opening it shows the layer and scales the activity's own content view by scaleValue;
 * closing hides it and restores scale 1. Item taps go to the MenuItemListener, and actual open or
 * close changes go to the OnMenuListener. attachToActivity must run after the activity's content
 * is set, because it captures that content as the view to scale. The opened flag makes repeated
 * open or close calls do nothing.
 */
package com.special.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnelin.ringmalayalamnowring.R;
import com.garnelin.ringmexiconowring.f.MenuItemListener;

/**
 * The app's side menu: a layer over the activity's screen with the labels of the app's
 * side_menu_items; the screen behind it shrinks while it is open. A tap on an item marks it and
 * calls the MenuItemListener with its index; a tap beside the items closes the menu.
 */
public class ResideMenu extends FrameLayout {

    /**
     * Told only after a real change of state; repeated open or close requests never reach it.
     */
    public interface OnMenuListener {
        void openMenu();

        void closeMenu();
    }

    private final LinearLayout itemLayout;
    private View contentView;
    private OnMenuListener menuListener;
    private MenuItemListener itemListener;
    /**
     * Scale applied to the content while the menu is open; 0.5 halves its width and height.
     */
    private float scaleValue = 0.5f;
    private boolean disabled;
    private boolean opened;

    public ResideMenu(Context context) {
        super(context);
        setBackgroundColor(ContextCompat.getColor(context, R.color.optical));
        setVisibility(GONE);
        // Taps on the layer outside the item column land here and close the menu, while the items
        // handle their own clicks.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closeMenu();
            }
        });
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.primary_dark));
        String[] labels = context.getResources().getStringArray(R.array.side_menu_items);
        for (int index = 0; index < labels.length; index++) {
            TextView item = new TextView(context);
            item.setText(labels[index]);
            item.setTextColor(0xffffffff);
            item.setTextSize(18);
            item.setPadding(48, 32, 96, 32);
            // Copies the loop index so each click listener keeps its own item number.
            final int itemId = index;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is marked before the listener runs, so the listener already sees
                    // the new selection.
                    setlectItem(itemId);
                    if (itemListener != null) {
                        itemListener.onItemClick(itemId);
                    }
                }
            });
            itemLayout.addView(item);
        }
        // WRAP_CONTENT width leaves the rest of the layer free as the close-on-tap area.
        addView(itemLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** Puts the menu over the activity's content. */
    public void attachToActivity(Activity activity) {
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        // Taken before this layer is added, so child 0 is the activity's own content. With no
        // content set yet, it is null and scaling is skipped.
        contentView = root.getChildAt(0);
        root.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenuListener(OnMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setOnMenuItemClick(MenuItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /** The size of the screen behind the open menu, 1 for full size. */
    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    /** A disabled menu does not open. */
    public void setDisable(boolean disabled) {
        this.disabled = disabled;
    }

    /** Marks the item at index as the chosen one. */
    public void setlectItem(int index) {
        // Every item is reset, so an index outside 0 to count-1, such as -1, leaves none marked.
        for (int i = 0; i < itemLayout.getChildCount(); i++) {
            ((TextView) itemLayout.getChildAt(i)).setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
            itemLayout.getChildAt(i).setSelected(i == index);
        }
    }

    public boolean isOpened() {
        return opened;
    }

    public void openMenu() {
        // disabled blocks only opening; a menu that is already open still closes after
        // setDisable(true).
        if (disabled || opened) {
            return;
        }
        opened = true;
        setVisibility(VISIBLE);
        scaleContent(scaleValue);
        if (menuListener != null) {
            menuListener.openMenu();
        }
    }

    public void closeMenu() {
        if (!opened) {
            return;
        }
        opened = false;
        setVisibility(GONE);
        scaleContent(1f);
        if (menuListener != null) {
            menuListener.closeMenu();
        }
    }

    public void toggleMenu() {
        if (opened) {
            closeMenu();
        } else {
            openMenu();
        }
    }

    /**
     * Scales about the view's pivot, by default its centre, so the content shrinks towards the
     * middle.
     */
    private void scaleContent(float scale) {
        if (contentView != null) {
            contentView.setScaleX(scale);
            contentView.setScaleY(scale);
        }
    }
}
