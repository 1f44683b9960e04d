/*
 * One listener class serves several screens: kind picks the branch, and target is cast to that
 * branch's screen type, so a mismatched pair throws ClassCastException. Kinds with no branch do
 * nothing.
 */
package unnamed;

import android.view.View;

/** The click handlers of several screens, told apart by kind. */
public final class ClickListener implements View.OnClickListener {
    private final int kind;
    private final Object target;

    public ClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: { // CalendarFragment's switch_button: the other calendar system, kept in prefs
                CalendarViewModel viewModel = ((CalendarFragment) target).viewModel;
                // With no value yet, current is null and the switch goes to GREGORIAN.
                com.quarotro.islampro.model.CalDateType current = viewModel.activeDate.getValue();
                viewModel.setType(current != null && current.getType() == CalendarSystem.GREGORIAN
                        ? CalendarSystem.ISLAMIC : CalendarSystem.GREGORIAN);
                break;
            }
            case 2: // MainActivity's title: back to the first tab
                ((com.quarotro.islampro.ui.activity.MainActivity) target).viewPager.setCurrentItem(0);
                break;
            case 4: { // SelectLocationTabsActivity's select button: the pin's place, off the UI thread
                com.quarotro.islampro.ui.activity.SelectLocationTabsActivity activity =
                        (com.quarotro.islampro.ui.activity.SelectLocationTabsActivity) target;
                // With no pin chosen, the click does nothing.
                if (activity.selectedLatLng == null) {
                    break;
                }
                // The dialog is shown on the UI thread before the worker thread starts.
                activity.showLoadingDialog();
                // The coordinates are narrowed to float before they are handed on.
                new Thread(new LocationSelectedRunnable(activity, (float) activity.selectedLatLng.latitude,
                        (float) activity.selectedLatLng.longitude)).start();
                break;
            }
            default:
                break;
        }
    }
}
