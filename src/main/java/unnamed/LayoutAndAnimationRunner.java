/*
 * A runnable that acts on a RecyclerView. In its animation branch it empties the default
 * animator's four pending queues into new batch lists and runs them in a staged order. Removals
 * fade out at once. Moves and changes wait one remove duration if there were removals. Additions
 * wait for the removals plus the longer of the move and change phases. Each batch is also recorded
 * in an animator list and handed to a DispatchRunnable, which either runs it now or is posted on
 * the batch's first view.
 */
package unnamed;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

/*
        Type 0 runs the deferred update of the recycler's child views; any other type starts
        the item animator's pending removals, moves, changes and additions.
    */
public final class LayoutAndAnimationRunner implements Runnable {

    /**
     * Only 0 is checked; every other value takes the animation branch.
     */
    public final int type;
    public final RecyclerView recyclerView;

    public LayoutAndAnimationRunner(RecyclerView recyclerView, int type) {
        this.type = type;
        this.recyclerView = recyclerView;
    }

    @Override
    public void run() {
        RecyclerView recyclerView = this.recyclerView;
        switch (type) {
            case 0:
                // Nothing happens unless w is set and no layout is already requested. Then
                // requestLayout runs when u is clear, y is set when z is set, and otherwise m
                // runs.
                if (recyclerView.w && !recyclerView.isLayoutRequested()) {
                    if (!recyclerView.u) {
                        recyclerView.requestLayout();
                    } else if (recyclerView.z) {
                        recyclerView.y = true;
                    } else {
                        recyclerView.m();
                    }
                }
                break;
            default:
                ListItemAnimator itemAnimator = recyclerView.O;
                if (itemAnimator != null) {
                    // The cast assumes the animator is a DefaultAnimator; any other
                    // ListItemAnimator throws ClassCastException here.
                    DefaultAnimator defaultAnimator = (DefaultAnimator) itemAnimator;
                    ArrayList pendingRemovals = defaultAnimator.pendingRemovals;
                    // The four emptiness flags are read before any queue is cleared, because later
                    // steps decide delays from them after the lists are empty.
                    final boolean z = !pendingRemovals.isEmpty();
                    ArrayList pendingMoves = defaultAnimator.pendingMoves;
                    final boolean z2 = !pendingMoves.isEmpty();
                    ArrayList pendingChanges = defaultAnimator.pendingChanges;
                    final boolean z3 = !pendingChanges.isEmpty();
                    ArrayList pendingAdditions = defaultAnimator.pendingAdditions;
                    final boolean z4 = !pendingAdditions.isEmpty();
                    // If all four queues are empty, nothing is scheduled, but p0 is still cleared
                    // below.
                    if (z || z2 || z4 || z3) {
                        final long removeDuration = defaultAnimator.removeDuration;
                        Iterator it = pendingRemovals.iterator();
                        while (it.hasNext()) {
                            final ListItemHolder holder = (ListItemHolder) it.next();
                            final View view = holder.view;
                            final ViewPropertyAnimator animate = view.animate();
                            // Each removed holder joins currentAnimations before its fade to alpha
                            // 0 starts over removeDuration.
                            defaultAnimator.currentAnimations.add(holder);
                            animate.setDuration(removeDuration).alpha(0.0f)
                                    .setListener(new AnimationEndListener(defaultAnimator, holder, animate, view)).start();
                        }
                        pendingRemovals.clear();
                        if (z2) {
                            // The pending items are copied into a fresh batch, so clearing the
                            // pending list does not empty the list the DispatchRunnable works on.
                            // The same pattern repeats for changes and additions.
                            ArrayList arrayList = new ArrayList();
                            arrayList.addAll(pendingMoves);
                            defaultAnimator.movesList.add(arrayList);
                            pendingMoves.clear();
                            DispatchRunnable dispatchRunnable = new DispatchRunnable(defaultAnimator, arrayList, 0);
                            // With removals present, moves are posted on the first move's view to
                            // start after removeDuration; without removals they run at once.
                            if (z) {
                                View view2 = ((MoveInfo) arrayList.get(0)).info.view;
                                WeakHashMap weakHashMap = ViewTagStore.tags;
                                ViewPosting.postDelayed(view2, dispatchRunnable, removeDuration);
                            } else {
                                dispatchRunnable.run();
                            }
                        }
                        if (z3) {
                            ArrayList arrayList2 = new ArrayList();
                            arrayList2.addAll(pendingChanges);
                            defaultAnimator.additionsList.add(arrayList2);
                            pendingChanges.clear();
                            DispatchRunnable dispatchRunnable2 = new DispatchRunnable(defaultAnimator, arrayList2, 1);
                            // Changes follow the same rule as moves: they are delayed by
                            // removeDuration only when there were removals.
                            if (z) {
                                View view3 = ((ChangeInfo) arrayList2.get(0)).info.view;
                                WeakHashMap weakHashMap2 = ViewTagStore.tags;
                                ViewPosting.postDelayed(view3, dispatchRunnable2, removeDuration);
                            } else {
                                dispatchRunnable2.run();
                            }
                        }
                        if (z4) {
                            ArrayList arrayList3 = new ArrayList();
                            arrayList3.addAll(pendingAdditions);
                            defaultAnimator.changesList.add(arrayList3);
                            pendingAdditions.clear();
                            DispatchRunnable dispatchRunnable3 = new DispatchRunnable(defaultAnimator, arrayList3, 2);
                            boolean z5 = z2;
                            // Additions run at once only when no removals, moves or changes were
                            // pending.
                            if (!z && !z5 && !z3) {
                                dispatchRunnable3.run();
                            } else {
                                // The delay is removeDuration plus the longer of the move and
                                // change durations that apply. Example: remove 120, move 250,
                                // change 250 with all present gives max(250, 250) + 120 = 370.
                                // With only moves and additions it gives 250 + 0 = 250.
                                long max = Math
                                        .max(((!z5 ? 0 : defaultAnimator.moveDuration)),
                                                (!z3 ? 0 : defaultAnimator.changeDuration))
                                        + (!z ? 0 : removeDuration);
                                View view4 = ((ListItemHolder) arrayList3.get(0)).view;
                                WeakHashMap weakHashMap3 = ViewTagStore.tags;
                                ViewPosting.postDelayed(view4, dispatchRunnable3, max);
                            }
                        }
                    }
                }
                // p0 is cleared on every run of this branch, including when there is no item
                // animator.
                recyclerView.p0 = false;
                return;
        }
    }
}
