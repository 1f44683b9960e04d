/*
 * Picks the view model by the kind given at construction and passes it the repository, cast to the
 * type that model needs.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/** Builds the place search's view models over their repository: kind 1 suggestions, kind 0 place details. */
public final class ViewModelFactory implements ViewModelProvider.Factory {
    private final int kind;
    private final Object repository;

    public ViewModelFactory(int kind, Object repository) {
        this.kind = kind;
        this.repository = repository;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Kind 1 needs a PlaceSearchRepository. Every other kind builds PlaceDetailsViewModel and
        // needs a PlaceDetailsRepository, or the cast throws ClassCastException. The result is
        // never checked against modelClass.
        if (kind == 1) {
            return (T) new SuggestionsViewModel((PlaceSearchRepository) repository);
        }
        return (T) new PlaceDetailsViewModel((PlaceDetailsRepository) repository);
    }
}
