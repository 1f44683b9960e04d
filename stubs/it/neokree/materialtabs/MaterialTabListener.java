package it.neokree.materialtabs;

/** Stands for MaterialTabs' (it.neokree:MaterialTabs, not served) tab listener. */
public interface MaterialTabListener {
    void onTabSelected(MaterialTab tab);

    void onTabReselected(MaterialTab tab);

    void onTabUnselected(MaterialTab tab);
}
