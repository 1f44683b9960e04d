/*
 * An intro slide that shows the fragment_eula layout and refuses to let the user advance until the
 * accepted_eula preference is true. The slide library asks isPolicyRespected, which reads that
 * boolean from the private eula_prefs store and treats a missing value as false. When the user
 * tries to advance anyway, a short need_permission toast is shown. Once the view exists, the
 * checkbox gets a touch listener holding the layout and a check-change listener holding this
 * fragment.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.github.appintro.SlidePolicy;
import com.quarotro.islampro.R;

public final class EulaFragment extends Fragment implements SlidePolicy {

    public EulaFragment() {
        super(R.layout.fragment_eula);
    }

    @Override
    public final boolean isPolicyRespected() {
        // Reads the preference on every call with nothing cached, so the gate follows the most
        // recent stored value.
        return requireContext().getSharedPreferences("eula_prefs", Context.MODE_PRIVATE)
                .getBoolean("accepted_eula", false);
    }

    @Override
    public final void onUserIllegallyRequestedNextPage() {
        Toast.makeText(requireContext(), R.string.need_permission, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        CheckBox accept = requireView().findViewById(R.id.eula_checkbox);
        ViewGroup layout = requireView().findViewById(R.id.fragment_eula_layout);

        accept.setOnTouchListener(new CheckBoxTouchListener(layout));

        accept.setOnCheckedChangeListener(new EulaCheckedChangeListener(this));
    }
}
