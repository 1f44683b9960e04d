/*
 * Saves each toggle of the EULA checkbox immediately, so the stored state always matches the box.
 */
package unnamed;

import android.content.Context;
import android.widget.CompoundButton;

/** Stores the EULA checkbox's state as the flag EulaFragment.isPolicyRespected reads. */
public final class EulaCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final EulaFragment fragment;

    public EulaCheckedChangeListener(EulaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // apply updates the in-memory prefs at once and writes to disk later; unchecking stores
        // false instead of removing the key.
        fragment.requireContext().getSharedPreferences("eula_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("accepted_eula", isChecked).apply();
    }
}
