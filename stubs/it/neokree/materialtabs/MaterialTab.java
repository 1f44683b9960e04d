package it.neokree.materialtabs;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.markushi.ui.RevealColorView;

/**
 * Stands for MaterialTabs' (it.neokree:MaterialTabs, not served) tab, with the fields its callers
 * set when they build a tab by hand. A tap selects it and tells its listener.
 */
public class MaterialTab implements View.OnTouchListener {
    public boolean hasIcon;
    public float density;
    public Resources resources;
    public View completeView;
    public TextView text;
    public ImageView icon;
    public RevealColorView background;
    public ImageView selector;
    public boolean active;
    public int textColor;
    public int accentColor;
    public int primaryColor;
    public MaterialTabListener listener;
    public int position;

    public int getPosition() {
        return position;
    }

    public View getView() {
        return completeView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            if (active) {
                listener.onTabReselected(this);
            } else {
                active = true;
                listener.onTabSelected(this);
            }
        }
        return true;
    }
}
