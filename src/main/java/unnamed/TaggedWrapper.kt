package unnamed

import android.animation.Animator
import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.behavior.SwipeDismissBehavior
import com.quarotro.islampro.model.LocationSuggestion
import com.quarotro.islampro.ui.activity.SelectLocationTabsActivity
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.Collections
import java.util.Date
import java.util.EnumMap
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.withContext

class TaggedWrapper(
    val kind: Int,
    var target: Any?
) : O9, b4, c5, St, au, C6, k1, nu, pu, bJ, B0, GG {

    // The flag only selects this constructor; the target stays null.
    @Suppress("UNUSED_PARAMETER")
    constructor(kind: Int, flag: Boolean) : this(kind, null)

    constructor(context: Context) : this(0, EE(Ua(context, 1)))

    constructor(kind: Int) : this(kind, null) {
        when (kind) {
            // The map starts absent and is created on the first non-null write. Reads, keys() and
            // toString() treat an absent map as empty.
            4 -> target = AtomicReference<ConcurrentMap<String, Any>?>()
            7 -> target = VM()
            16 -> target = Yt()
            20 -> target = LinkedHashMap<Any?, Any?>()
            else -> {
                // Android O and later use r0, and earlier versions use q0.
                target = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    r0(this)
                } else {
                    q0(this)
                }
            }
        }
    }

    val isReady: Boolean
        get() {
            val f = target as Ar?
            return f != null && f.d
        }

    @Suppress("UNCHECKED_CAST")
    val map: ConcurrentMap<String, Any>?
        get() = (target as AtomicReference<ConcurrentMap<String, Any>?>).get()

    companion object {
        private const val MAX_BLOB_SIZE = 1_500_000
        private const val MAX_DB_SIZE = 9_500_000

        @Volatile
        @JvmField
        var instance: TaggedWrapper? = null

        @JvmField
        val sharedPool = Fh(18)

        @JvmStatic
        @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
        fun parseSuggestions(ob: TaggedWrapper, json: String): ArrayList<LocationSuggestion> {
            val results = NN.F(json).d().f("Results").c()
            val items = ArrayList<Vm>(L7.I(results))

            for (sm in results.e as ArrayList<Sm>) {
                items.add(sm.d())
            }

            val suggestions = ArrayList<LocationSuggestion>()
            for (vm in items) {
                val text = vm.f("Text").e()
                val placeId: String? = vm.f("PlaceId")?.e()
                // Entries without a PlaceId are dropped.
                if (placeId != null) {
                    suggestions.add(LocationSuggestion(text, placeId))
                }
            }

            return suggestions
        }
    }

    suspend fun fetchLocationDetails(
        activity: SelectLocationTabsActivity,
        apiKey: String,
        pinLatLng: LatLng
    ): Result<Any?> = try {
        withContext(fd.b, bp(this, activity, apiKey, pinLatLng, null))
    } catch (e: Throwable) {
        Result.failure(e)
    }

    override fun a(key: String): Any? {
        val m = map
        return m?.get(key)
    }

    fun keys(): Enumeration<String> {
        val m = map
        // An absent map yields an empty enumeration.
        return Collections.enumeration(m?.keys ?: emptySet())
    }

    override fun e() {
        when (kind) {
            11 -> (target as Animator).end()
            13 -> (target as XG).d()
            else -> (target as androidx.fragment.app.w).a()
        }
    }

    override fun g(e: Exception) {
        (target as Nz).e(null)
    }

    override fun h(view: View): Boolean {
        @Suppress("UNCHECKED_CAST")
        val f = target as SwipeDismissBehavior<View>
        // When s() rejects the view, it is left untouched and false is returned.
        if (!f.s(view)) {
            return false
        }
        val isRtl = eJ.d(view) == 1
        val dir = f.d
        // A direction of 0 under right-to-left layout, or 1 under left-to-right, slides the view
        // left by its width. Every other case slides it right.
        val left = if ((dir == 0 && isRtl) || (dir == 1 && !isRtl)) {
            -view.width
        } else {
            view.width
        }
        view.offsetLeftAndRight(left)
        view.alpha = 0.0f
        f.b?.a(view)
        return true
    }

    override fun i(view: View, wk: WK): WK {
        val f = target as CoordinatorLayout
        // Work happens only when the insets differ from those last stored. The same insets object
        // is returned either way.
        if (!Vt.a(f.r, wk)) {
            f.r = wk
            val hasInset = wk.d() > 0
            f.s = hasInset
            // Drawing stays enabled while there is a non-zero inset or a background.
            f.setWillNotDraw(!hasInset && f.background == null)
            val top = wk.a
            if (!top.m()) {
                var i = 0
                val count = f.childCount
                while (i < count) {
                    val childAt = f.getChildAt(i)
                    if (dJ.b(childAt) && (childAt.layoutParams as ra).a != null && top.m()) {
                        break
                    }
                    i++
                }
            }
            f.requestLayout()
        }
        return wk
    }

    override fun j(): Any {
        when (this.kind) {
            8 -> {
                val f = this.target as Class<*>
                return try {
                    YH.a.a(f)
                } catch (e: Exception) {
                    throw RuntimeException(
                        "Unable to create instance of $f. Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.",
                        e
                    )
                }
            }
            else -> {
                val f = this.target as Type
                val parameterized = f as? ParameterizedType
                    ?: throw Tm("Invalid EnumMap type: $f")
                // Only the first type argument, the key type of EnumMap<K, V>, is used. It must be
                // a plain Class.
                val typeArgument = parameterized.actualTypeArguments[0]
                if (typeArgument !is Class<*>) {
                    throw Tm("Invalid EnumMap type: $f")
                } else {
                    @Suppress("UNCHECKED_CAST")
                    return EnumMap<Nothing, Any?>(typeArgument as Class<Nothing>)
                }
            }
        }
    }

    override fun k(obj: Any?) {
        val activityResult = obj as j1
        val fragmentManager = this.target as androidx.fragment.app.p
        // Takes the oldest pending request. An empty queue only logs a warning.
        val requestIndex = fragmentManager.w.pollFirst() as Gf?
        if (requestIndex == null) {
            Log.w("FragmentManager", "No IntentSenders were started for $this")
            return
        }

        val who = requestIndex.e
        val targetFragment: Fragment? = fragmentManager.c.c(who)
        // A result for a fragment that is no longer found is logged and dropped.
        if (targetFragment == null) {
            Log.w("FragmentManager", "Intent Sender result delivered for unknown Fragment $who")
        } else {
            targetFragment.onActivityResult(requestIndex.f, activityResult.e, activityResult.f)
        }
    }

    override fun l(index: Int): View? {
        val f = this.target as Bx
        return f.u(index)
    }

    override fun m(value: Any?) {
        (target as i).invoke(value)
    }

    override fun n(): Int {
        val f = this.target as Bx
        return f.n - f.C()
    }

    override fun o(): Int {
        val f = this.target as Bx
        return f.B()
    }

    fun saveBlob(data: ByteArray): Long {
        val writableDb = getDatabase().writableDatabase
        val values = ContentValues().apply {
            put("data", data)
            put("size", data.size)
            // The timestamp is stored in whole seconds.
            put("timestamp", TimeUnit.MILLISECONDS.toSeconds(Date().time))
        }
        // Returns the new row id, or -1 if the insert fails.
        return writableDb.insert("Persisted", null, values)
    }

    fun loadBlobChunks(): ArrayList<ArrayList<Mb>> {
        val chunks = ArrayList<ArrayList<Mb>>()
        val projection = arrayOf("id", "data", "timestamp")
        val idIndex = projection.indexOf("id")
        val dataIndex = projection.indexOf("data")
        val timestampIndex = projection.indexOf("timestamp")

        val cursor = getDatabase().readableDatabase.query(
            "Persisted",
            projection,
            null, null, null, null, null
        )

        var currentBlobSize = 0
        cursor.use {
            var currentList = ArrayList<Mb>()

            // Rows whose data alone is over MAX_BLOB_SIZE are skipped and never returned in any
            // chunk.
            while (it.moveToNext()) {

                val dataBytes = it.getBlob(dataIndex)
                if (dataBytes.size > MAX_BLOB_SIZE) continue

                currentBlobSize += dataBytes.size

                // Greedy packing: a row that would push the running total past MAX_BLOB_SIZE
                // closes the current chunk and starts the next one. With sizes 1,000,000 and
                // 600,000, the total reaches 1,600,000, so the chunks are [[row1], [row2]]. A
                // single row never exceeds the limit, so the chunk closed here is never empty.
                if (currentBlobSize > MAX_BLOB_SIZE) {
                    chunks.add(currentList)
                    currentList = ArrayList()
                    currentBlobSize = dataBytes.size
                }

                val id = it.getInt(idIndex)
                it.getInt(timestampIndex)

                currentList.add(Mb(id, dataBytes))
            }

            // An empty table gives an empty list.
            if (currentList.isNotEmpty()) {
                chunks.add(currentList)
            }
        }

        return chunks
    }

    override fun r(view: View): Int {
        val layoutParams: ViewGroup.MarginLayoutParams = view.layoutParams as Cx
        // Measures from the decoration inset plus the margin, so the edge lies outside the view's
        // own bounds.
        return view.right + (view.layoutParams as Cx).b.right + layoutParams.rightMargin
    }

    override fun s(view: View): Int {
        val layoutParams: ViewGroup.MarginLayoutParams = view.layoutParams as Cx
        return view.left - (view.layoutParams as Cx).b.left - layoutParams.leftMargin
    }

    override fun t(key: String, obj: Any?) {
        // A null value removes the key instead of being stored.
        if (obj == null) {
            removeKey(key)
        } else {
            while (true) {
                val existing = map
                if (existing != null) {
                    existing[key] = obj
                    return
                }
                val created = ConcurrentHashMap<String, Any>()
                @Suppress("UNCHECKED_CAST")
                val atomicRef = target as AtomicReference<ConcurrentMap<String, Any>?>
                // Install the new map unless another thread got there first
                do {
                    // Only one thread can install the map. A thread that loses the race leaves the
                    // inner loop once the map is non-null, and the outer loop then writes into the
                    // winner's map.
                    if (atomicRef.compareAndSet(null, created)) {
                        created[key] = obj
                        return
                    }
                } while (atomicRef.get() == null)
            }
        }
    }

    fun removeKey(key: String) {
        val map = map
        map?.remove(key)
    }

    override fun toString(): String {
        return when (kind) {
            // An absent map prints as "{}".
            4 -> map?.toString() ?: "{}"
            else -> super.toString()
        }
    }

    override fun x() {
        map?.clear()
    }

    fun removeChildAt(index: Int) {
        val f = target as RecyclerView
        val childAt = f.getChildAt(index)
        // The view is removed at the index even when getChildAt returns null.
        if (childAt != null) {
            f.o(childAt)
            childAt.clearAnimation()
        }
        f.removeViewAt(index)
    }

    fun dispatchState(sourceFragment: Br?, targetFragment: jr?, activities: ArrayList<*>?) {
        val f = this.target as Hr

        if (sourceFragment === f.s && targetFragment != null) {
            val stateManager = f.r.a
            val oldExternalState = targetFragment.c()
            val newExternalState = f.b(stateManager, oldExternalState)
            val newState = Kr(stateManager, oldExternalState, newExternalState)

            newState.h(targetFragment)

            // When the computed state is already current, no transition starts and f.r and f.s
            // keep their values.
            if (f.p === newState) {
                return
            }
            val oldFragmentState = f.s
            val oldTouchMode = f.r

            val running = f.x
            if (running != null) {
                // A running transition that is neither finished nor already cancelled is marked
                // cancelled before its controller is stopped.
                if (!running.h && !running.i) {
                    running.i = true
                    val controller = running.a
                    if (controller != null) {
                        controller.h(0)
                        controller.d()
                    }
                }
                f.x = null
            }

            val transition = Ir(f, newState, oldFragmentState, 3, oldTouchMode, activities)
            f.x = transition
            transition.a()

            // Both are cleared so that a later call no longer matches f.s.
            f.r = null
            f.s = null
        } else if (sourceFragment === f.q) {
            if (targetFragment != null) {
                f.l(f.p, targetFragment)
            }
            f.p.l(activities)
        }
    }

    fun handleActivityResult(first: Int, second: Int, bundle: Bundle?): Boolean {
        return false
    }

    fun peekItem(index: Int): p0? {
        return null
    }

    fun peekItemAt(index: Int): p0? {
        return null
    }

    fun deleteByIds(idsToDelete: ArrayList<*>): Int {
        // An empty list returns 0 without opening the database.
        if (idsToDelete.isEmpty()) {
            return 0
        }
        // The ids are written directly into the IN list, e.g. "(3, 7, 9)".
        val placeholders = "(" + idsToDelete.joinToString(", ") + ")"
        val writableDb = getDatabase().writableDatabase
        return writableDb.delete(
            "Persisted",
            "id IN $placeholders",
            null
        )
    }

    fun trimDatabase() {
        val projection = arrayOf("id", "size")
        val idIndex = projection.indexOf("id")
        val sizeIndex = projection.indexOf("size")
        val idsToDelete = ArrayList<Int>()
        val database = getDatabase()
        // Estimates the used size as live pages times page size. For example, (3,000 − 500) ×
        // 4,096 = 10,240,000 bytes.
        var currentDbSize = (Nb.a(database, "page_count") -
                Nb.a(database, "freelist_count")) *
                Nb.a(database, "page_size")

        val cursor = getDatabase().readableDatabase.query(
            "Persisted",
            projection,
            null, null, null, null,
            "timestamp ASC"
        )
        cursor.use {
            // Deletes the oldest rows first until the estimate falls to MAX_DB_SIZE or below. Only
            // each row's stored "size" is subtracted. From 10,240,000, rows of 400,000 and 400,000
            // bring it to 9,440,000, so two rows are deleted.
            while (it.moveToNext() && currentDbSize > MAX_DB_SIZE) {
                idsToDelete.add(it.getInt(idIndex))
                currentDbSize -= it.getInt(sizeIndex)
            }
        }
        deleteByIds(idsToDelete)
    }

    fun getDatabase(): Nb {
        return (target as EE).a() as Nb
    }

    fun resetWith(cn: zz) {
        val qn: qN = this.target as qN
        qn.a = cn
        val iterator: Iterator<*> = qn.c.iterator()
        // Each pending entry is notified before the collection is cleared.
        while (iterator.hasNext()) {
            (iterator.next() as Ec).a_3()
        }
        qn.c.clear()
        qn.b = null
    }
}
