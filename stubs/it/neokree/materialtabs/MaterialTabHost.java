package it.neokree.materialtabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.LinkedList;

/**
 * Stands for MaterialTabs' (it.neokree:MaterialTabs, not served) tab bar, with the fields its
 * callers read and write under the library's shrunk names: j has icons, e primary colour,
 * f accent colour, g text colour, h icon colour, i the tabs, m scrollable. The tabs in i are laid
 * out side by side once the bar is attached.
 */
public class MaterialTabHost extends LinearLayout {
    public boolean j;
    public int e = 0xFF00796B;
    public int f = 0xFFFFEB3B;
    public int g = 0xFFFFFFFF;
    public int h = 0xFFFFFFFF;
    public LinkedList<MaterialTab> i = new LinkedList<>();
    public boolean m;

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(e);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (MaterialTab tab : i) {
            if (tab.getView().getParent() == null) {
                addView(tab.getView(), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
        }
    }
}
