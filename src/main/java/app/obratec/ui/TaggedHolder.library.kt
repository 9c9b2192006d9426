// Library code that the code shrinker merged into TaggedHolder.kt. No job of the app reaches it,
// and the real packages (recyclerview, fragment, loader, appcompat, material, constraintlayout,
// emoji2, osmdroid, kotlin) provide it. Moved here as it stood (first-commit line numbers given);
// this file is kept out of the build.

// Lines 3-79: imports that only this code uses
import J.V_2
import J.z0_2
import J0.E
import android.animation.Animator
import android.content.res.XmlResourceParser
import android.graphics.Rect
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.util.Log
import android.util.SparseArray
import android.util.SparseIntArray
import android.util.Xml
import android.view.ActionMode
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.EditText
import android.widget.FrameLayout
import androidx.emoji2.text.u_2
import androidx.emoji2.text.x_2
import androidx.emoji2.text.y_2
import androidx.fragment.app.w_2
import androidx.lifecycle.L_2
import androidx.lifecycle.M_2
import androidx.lifecycle.N_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import e0.G_2
import e0.X_2
import e0.c0_2
import e0.f0_2
import e0.g0_2
import f.B_2
import f.t_2
import j.A_2
import java.io.IOException
import java.io.PrintWriter
import java.util.Arrays
import java.util.Collections
import java.util.IdentityHashMap
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

// Line 87: the interfaces only this code implements
class TaggedHolder
 : J.s_2, androidx.emoji2.text.o_2<Any?>, F.a_2, n1.b_2<Any?> {

// Lines 93-123
    // Kind 17 gets two maps and kind 24 two Rects. Every other kind gets two SparseIntArrays,
    // which clearArray relies on.
    constructor(kind: Int) {
        this.kind = kind
        when (this.kind) {
            17 -> {
                // Kind 17's map and n.e_2 list have the types that clearPendingFlag, setCallbacks,
                // clearFirstFlag and removeEntry cast data and extra to. Those methods need a
                // holder built this way, or one given such objects through the three-argument
                // constructor.
                data = n.k_2<Any?, Any?>()
                extra = n.e_2<Any?>()
            }
            24 -> {
                data = Rect()
                extra = Rect()
            }
            else -> {
                data = SparseIntArray()
                extra = SparseIntArray()
            }
        }
    }

    // Sets only kind. flag is never read, and data and extra keep their initial values.
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    // Stores both slots as given with no check. The types of data and extra must therefore match
    // what the methods later called on this holder cast them to.
    constructor(data: Any?, kind: Int, extra: Any?) {
        this.kind = kind
        this.data = data
        this.extra = extra
    }

// Lines 126-143
        @JvmStatic
        fun countRows(itemCount: Int, perRow: Int): Int {
            // Adds a row each time the running count reaches perRow, then restarts the count. With
            // 4 items and perRow 2, rows are added at the 2nd and 4th item and the result is 2.
            // With no items and perRow of 1 or more, the result is 0.
            var inRow = 0
            var rows = 0
            for (index in 0 until itemCount) {
                if (++inRow == perRow) {
                    rows++
                    inRow = 0
                } else if (inRow > perRow) {
                    rows++
                    inRow = 1
                }
            }
            // inRow stays at or above perRow only when perRow is 0 or less. Then every item took
            // the else-if branch and one more row is added here, so 3 items with perRow 0 give 4.
            return if (inRow + 1 > perRow) rows + 1 else rows
        }


// Lines 155-166
    // Kind 21 leaves data null.
    constructor(solverData: p.d_2) {
        this.kind = 21
        extra = solverData
    }

    constructor(task: Runnable) {
        // Kind 4: data starts as an unset AtomicBoolean, the guard that startWorkerOnce flips.
        // extra holds the task, which this constructor neither runs nor checks.
        this.kind = 4
        this.data = AtomicBoolean(false)
        extra = task
    }

// Lines 228-534
    // CopyOnWriteArrayList iterates over a snapshot, so the dispatch methods may see entries
    // removed during a loop without ConcurrentModificationException.
    constructor(manager: androidx.fragment.app.G_2) {
        this.kind = 12
        // Every dispatch method casts data to this list and extra to the manager, so it needs a
        // holder built by this constructor.
        data = CopyOnWriteArrayList<w_2>()
        extra = manager
    }

    constructor(database: AppDatabase_Impl) {
        this.kind = 19
        data = database
        // The set is backed by an IdentityHashMap, so membership compares references. Two equal
        // but distinct objects are both kept, and removal needs the very same instance.
        val set = Collections.newSetFromMap<Any>(IdentityHashMap())
        extra = set
    }

    constructor(callback: G_2) {
        this.kind = 16
        data = callback
        // Kind 16 reuses one f0_2 for every check. isViewWithinBounds and findMatchingView
        // overwrite its fields on each call and read the G_2 in data.
        val flags = f0_2()
        flags.a = 0
        extra = flags
    }

    constructor(editText: EditText) {
        this.kind = 6
        data = editText
        // The watcher is registered on the field right away, so it sees every edit from the first
        // one on.
        val watcher = W.i_2(editText)
        extra = watcher
        editText.addTextChangedListener(watcher)
        // The shared factory is built once for all holders. The null test repeats inside the lock,
        // so two threads that both saw null build only one. A failed Class.forName is swallowed
        // and leaves W.a_2.c as it was, and the factory is stored either way.
        if (W.a_2.b == null) {
            val lock: Any = W.a_2.a
            synchronized(lock) {
                if (W.a_2.b == null) {
                    val factory = W.a_2()
                    try {
                        W.a_2.c = Class.forName(
                            "android.text.DynamicLayout\$ChangeWatcher",
                            false,
                            W.a_2::class.java.getClassLoader())
                    } catch (e: Throwable) { }
                    W.a_2.b = factory
                }
            }
        }
        // Every kind-6 EditText gets this same factory instance.
        editText.setEditableFactory(W.a_2.b)
    }

    constructor(animation: Animation) {
        // Kind 11 holds either an Animation in data with extra null, or, through the next
        // constructor, an Animator in extra with data null.
        this.kind = 11
        data = animation
        extra = null
    }

    constructor(animator: Animator) {
        this.kind = 11
        data = null
        extra = animator
    }

    constructor(startColor: Int, endColor: Int) {
        // Kind 0 pairs colors with positions. Two colors sit at 0 and 1; the three-color form puts
        // the middle one at 0.5.
        this.kind = 0
        this.data = intArrayOf(startColor, endColor)
        extra = floatArrayOf(0f, 1f)
    }

    constructor(startColor: Int, middle: Int, endColor: Int) {
        this.kind = 0
        data = intArrayOf(startColor, middle, endColor)
        extra = floatArrayOf(0.0f, 0.5f, 1.0f)
    }


    constructor(list: ArrayList<*>, list1: ArrayList<*>) {
        this.kind = 0

        // Both arrays take the size of list. list1 must be at least as long, or the copy throws
        // IndexOutOfBoundsException. Each element must be an Int in list and a Float in list1,
        // else ClassCastException.
        val size = list.size
        data = IntArray(size)
        extra = FloatArray(size)
        for (index in 0 until size) {
            (data as IntArray)[index] = list[index] as Int
            (extra as FloatArray)[index] = list1[index] as Float
        }
    }

    fun clearArray() {
        (this.data as SparseIntArray).clear()
    }

    constructor(input: CharSequence, matcher: h1.p_2<*, *, *>) {
        this.kind = 20

        data = input
        this.extra = matcher
    }

    constructor(delegate: B_2, wrapped: u_2) {
        // Kind 18 puts the delegate in extra and the wrapped object in data, the slots that
        // finishActionMode and prepareActionMode read.
        this.kind = 18
        extra = delegate
        data = wrapped
    }

    constructor(owner: androidx.lifecycle.r_2, store: N_2) {
        this.kind = 13
        this.data = owner

        // The ViewModel is stored in the store's map under a key built from the canonical name of
        // b0.a_2. getCanonicalName returns null for local and anonymous classes, so that case
        // throws.
        val defaultCreationExtras = a0.a_2.b
        val canonicalName = b0.a_2::class.java.canonicalName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        val key: String = "androidx.lifecycle.ViewModelProvider.DefaultKey:".plus(canonicalName)

        val modelClass = b0.a_2::class.java
        val viewModels = store.a
        // A missing entry, or one that is not a b0.a_2, is replaced by a new instance, and any
        // displaced entry gets a() called. An existing b0.a_2 is reused, so holders on the same
        // store share one.
        var viewModel: L_2? = viewModels[key] as L_2?
        if (!modelClass.isInstance(viewModel)) {
            val map = LinkedHashMap<Any?, Any?>()
            map.putAll(defaultCreationExtras.a)
            map[M_2.b] = key
            try {
                viewModel = b0.a_2()
            } catch (e: AbstractMethodError) {
                viewModel = b0.a_2()
            }
            val previous = viewModels.put(
                key,
                viewModel
            ) as L_2?
            previous?.a()
        }
        extra = viewModel

    }

    constructor(controller: N1.c) {
        this.kind = 5
        extra = controller
        data = LinkedList<Any>()
    }

    fun finishActionMode(mode: i.a_2) {
        // The callback in wrapper.f gets onDestroyActionMode first, with the mode as
        // wrapper.f(mode) returns it. Only then is the delegate in extra touched.
        val wrapper = data as u_2

        val wrappedMode = wrapper.f(mode)
        (wrapper.f as ActionMode.Callback).onDestroyActionMode(wrappedMode)

        val delegate = extra as B_2
        // Callback C is removed from the decor view only when B is set. When A is set, a running D
        // gets b() and is replaced by a new V_2 on A, given a(0.0f) and a t_2 listener made from
        // this holder.
        if (delegate.B != null) {
            delegate.q.decorView.removeCallbacks(delegate.C)
        }
        if (delegate.A != null) {
            val running = delegate.D
            running?.b()
            val fadeOut = V_2.a(
                delegate.A
            )
            fadeOut.a(0.0f)
            delegate.D = fadeOut
            fadeOut.d(t_2(2, this))
        }
        // Whether or not A and B were set, z is cleared, J.G_2.c runs on F_3 and J() runs on the
        // delegate.
        delegate.z = null
        val group = delegate.F_3
        val animatorMap = V_2.a
        J.G_2.c(group)
        delegate.J()
    }

    fun prepareActionMode(mode: i.a_2, menu: j.l_2): Boolean {
        // J.G_2.c runs on the delegate's F_3 before the callback is asked, as finishActionMode
        // also does.
        val group = (extra as B_2).F_3
        val animatorMap = V_2.a
        J.G_2.c(group)

        val wrapper = data as u_2

        val wrappedMode = wrapper.f(mode)
        val menus = wrapper.i as n.k_2<Any?, Any?>

        // Each menu is wrapped once: the map in wrapper.i caches one A_2 per menu, so later calls
        // give the callback the same Menu object. The result of onPrepareActionMode is returned
        // unchanged.
        var wrappedMenu = menus.getOrDefault(menu, null) as Menu?
        if (wrappedMenu == null) {
            wrappedMenu = A_2(
                wrapper.g as Context, menu)
            menus.put(menu, wrappedMenu)
        }
        return (wrapper.f as ActionMode.Callback).onPrepareActionMode(wrappedMode, wrappedMenu)

    }

    fun dispatchMessage(result: G.g) {
        val code = result.b
        val handler = extra as Handler
        val callback = data as B.i_2?
        if (code == 0) {
            handler.post(G.a_2(
                callback, 0, result.a
            ))
            return
        }
        handler.post(G.b_2(
            callback, code, 0
        ))
    }

    // Clears one bit of the holder's record and returns the info tied to it: flag 4 gives b, flag
    // 8 gives c. A missing record or an unset bit returns null. A set bit other than 4 or 8
    // throws.
    fun clearPendingFlag(holder: X_2, flag: Int): J.r_2? {
        val records = data as n.k_2<Any?, Any?>
        val index = records.e(holder)
        if (index >= 0) {
            val record = records.j(index) as g0_2?
            if (record != null) {
                val flags = record.a
                if ((flags and flag) != 0) {
                    val remaining = flags and flag.inv()
                    record.a = remaining
                    val info = if (flag == 4) {
                        record.b
                    } else if (flag == 8) {
                        record.c
                    } else {
                        throw IllegalArgumentException("Must provide flag PRE or POST")
                    }
                    // info is read before this step, so the caller still gets it. The record is
                    // dropped once neither 4 nor 8 remains, even if other bits are set. Flags 5
                    // cleared with 4 leave 1, and 1 and 12 is 0, so the record is removed, emptied
                    // and passed to g0_2.d.c. Flags 12 cleared with 4 leave 8, and the record
                    // stays.
                    if ((remaining and 12) == 0) {
                        records.i(index)
                        record.a = 0
                        record.b = null
                        record.c = null
                        g0_2.d.c(record)
                    }
                    return info
                }
            }
        }
        return null
    }

    fun setCallbacks(holder: X_2, info: J.r_2?) {
        val records = data as n.k_2<Any?, Any?>
        // g0_2.a() makes a record on first use. info goes into c and bit 8 is set, the bit that
        // clearPendingFlag(holder, 8) later reads and clears.
        var orDefault = records.getOrDefault(holder, null) as g0_2?
        if (orDefault == null) {
            orDefault = g0_2.a()
            records.put(holder, orDefault)
        }
        orDefault.c = info
        orDefault.a = orDefault.a or 8
    }

    fun clearFirstFlag(holder: X_2) {
        // Clears bit 1 only. A holder with no record is ignored, and the record stays even when no
        // bits remain.
        val orDefault = (data as n.k_2<Any?, Any?>).getOrDefault(holder, null) as g0_2? ?: return
        orDefault.a = orDefault.a and 1.inv()
    }

    fun removeEntry(holder: X_2) {
        val ids = extra as n.e_2<Any?>
        // The list is scanned from its end, and only the first reference match is handled. Its
        // slot gets n.e_2.j instead of being shifted out, and f is set only when the slot did not
        // hold that value already.
        for (index in ids.g() - 1 downTo 0) {
            if (holder === ids.h(index)) {
                val values = ids.h
                val current = values[index]
                val deleted = n.e_2.j
                if (current !== deleted) {
                    values[index] = deleted
                    ids.f = true
                }
                break
            }
        }
        // Any map record is then removed and emptied the same way clearPendingFlag empties one,
        // then passed to g0_2.d.c.
        val record = (data as n.k_2<Any?, Any?>).remove(holder) as g0_2?
        if (record != null) {
            record.a = 0
            record.b = null
            record.c = null
            g0_2.d.c(record)
        }
    }


// Lines 1022-1757

    fun loadConstraintsFromXml(context: Context, parser: XmlResourceParser) {
        val constraintSet = u.n_2()
        // Only the first attribute named id with a non-null value is used. The loop breaks after
        // one parse, so later attributes are never read; without such an attribute nothing is
        // stored.
        val count = parser.attributeCount
        for (index in 0 until count) {
            val name = parser.getAttributeName(index)
            val value = parser.getAttributeValue(index)
            if (name == null || value == null || "id" != name) {
                continue
            }
            var id: Int
            // A value with a slash is looked up by the part after it, so @+id/title asks for title
            // in the app package. A value with no slash is parsed from its second character, so
            // @12 gives 12. Non-digits there throw an uncaught NumberFormatException, and a
            // one-character value only logs and keeps -1.
            if (value.contains("/")) {
                val idName = value.substring(value.indexOf('/') + 1)
                id = context.resources.getIdentifier(idName, "id", context.packageName)
            } else {
                id = -1
            }
            if (id == -1) {
                if (value.length > 1) {
                    id = Integer.parseInt(value.substring(1))
                } else {
                    Log.e("ConstraintLayoutStates", "error in parsing id")
                }
            }
            // XML and IO errors are only logged. Whatever was parsed is still put into the
            // SparseArray in extra under id, even when id is -1.
            try {
                var eventType = parser.eventType
                var key: u.i_2? = null
                // Events are read from the parser's current position until END_DOCUMENT or a
                // closing ConstraintSet tag, whichever comes first.
                events@ while (eventType != XmlPullParser.END_DOCUMENT) {
                    when (eventType) {
                        XmlPullParser.START_DOCUMENT -> {
                            parser.name
                        }
                        XmlPullParser.START_TAG -> {
                            val tag = when (parser.name) {
                                "Layout" -> 6
                                "Motion" -> 7
                                "ConstraintOverride" -> 1
                                "PropertySet" -> 4
                                "Transform" -> 5
                                "Guideline" -> 2
                                "CustomMethod" -> 9
                                "Barrier" -> 3
                                "CustomAttribute" -> 8
                                "Constraint" -> 0
                                else -> -1
                            }

                            // Constraint, ConstraintOverride, Guideline and Barrier each open a
                            // new key from the tag's attributes; only ConstraintOverride passes
                            // true. Guideline then sets d.a, and Barrier sets d.h0 to 1.
                            when (tag) {
                                0 -> {
                                    key = u.n_2.d(
                                        context,
                                        Xml.asAttributeSet(parser),
                                        false
                                    )
                                }
                                1 -> {
                                    key = u.n_2.d(
                                        context,
                                        Xml.asAttributeSet(parser),
                                        true
                                    )
                                }
                                2 -> {
                                    key = u.n_2.d(
                                        context,
                                        Xml.asAttributeSet(parser),
                                        false
                                    )
                                    key.d.a = true
                                }
                                3 -> {
                                    key = u.n_2.d(
                                        context,
                                        Xml.asAttributeSet(parser),
                                        false
                                    )
                                    key.d.h0 = 1
                                }
                                // Property tags only fill one part of the open key: b, e, d or c,
                                // or f for CustomAttribute and CustomMethod. With no open key they
                                // throw, giving the parser's line number.
                                4 -> {
                                    if (key == null) {
                                        throw RuntimeException(
                                            ("XML parser error must be within a Constraint "
                                                    + parser.lineNumber)
                                        )
                                    }
                                    key.b.a(context, Xml.asAttributeSet(parser))
                                }
                                5 -> {
                                    if (key == null) {
                                        throw RuntimeException(
                                            ("XML parser error must be within a Constraint "
                                                    + parser.lineNumber)
                                        )
                                    }
                                    key.e.a(context, Xml.asAttributeSet(parser))
                                }
                                6 -> {
                                    if (key == null) {
                                        throw RuntimeException(
                                            ("XML parser error must be within a Constraint "
                                                    + parser.lineNumber)
                                        )
                                    }
                                    key.d.a(context, Xml.asAttributeSet(parser))
                                }
                                7 -> {
                                    if (key == null) {
                                        throw RuntimeException(
                                            ("XML parser error must be within a Constraint "
                                                    + parser.lineNumber)
                                        )
                                    }
                                    key.c.a(context, Xml.asAttributeSet(parser))
                                }
                                8, 9 -> {
                                    if (key == null) {
                                        throw RuntimeException(
                                            ("XML parser error must be within a Constraint "
                                                    + parser.lineNumber)
                                        )
                                    }
                                    u.b_2.a(context, parser, key.f)
                                }
                                else -> {}
                            }
                        }
                        XmlPullParser.END_TAG -> {
                            // End tags are compared in lower case, while start tags match
                            // case-sensitively. Closing a constraint, override or guideline stores
                            // the key in constraintSet.c under key.a and clears it; with no open
                            // key, !! throws NullPointerException. A closing Barrier stores
                            // nothing, so its key stays open until the next such tag.
                            val tag = when (parser.name.lowercase(Locale.ROOT)) {
                                "guideline" -> 3
                                "constraint" -> 1
                                "constraintoverride" -> 2
                                "constraintset" -> 0
                                else -> -1
                            }

                            if (tag == 0) {
                                break@events
                            }
                            if (tag == 1 || tag == 2 || tag == 3) {
                                constraintSet.c.put(key!!.a, key)
                                key = null
                            }
                        }
                        else -> {}
                    }
                    eventType = parser.next()
                }
            } catch (e: XmlPullParserException) {
                Log.e("ConstraintSet", "Error parsing XML resource", e)
            } catch (e: IOException) {
                Log.e("ConstraintSet", "Error parsing XML resource", e)
            }
            (extra as SparseArray<Any?>).put(id, constraintSet)
            break
        }
    }

    override fun a(
        charSequence: CharSequence,
        start: Int,
        end: Int,
        metadata: x_2
    ): Boolean {
        // Metadata whose c has bit 4 set is skipped and true is returned without adding a span.
        if ((metadata.c and 4) > 0) {
            return true
        }
        // The A_2 in data is made once, on the first span. Spannable text is used directly; other
        // text is copied into a SpannableString. Later calls add to that same object, even for a
        // different charSequence.
        if (data == null) {
            data = androidx.emoji2.text.A_2(
                    if (charSequence is Spannable) charSequence else SpannableString(charSequence))
        }

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the range out of the
        // span. The method returns true on every path.
        val span = y_2(
            metadata
        )
        (data as androidx.emoji2.text.A_2).setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return true
    }
    override fun b(): Any? {
        return data
    }


    override fun toString(): String {
        return when(kind) {
            2 -> {
                "Bounds{lower=$data upper=$extra}"
            }
            13 -> {
                val sb = StringBuilder(128)
                // The result reads LoaderManager{hash in Owner{hash}}, with both hashes in hex
                // from System.identityHashCode, or null in place of the owner part.
                sb.append("LoaderManager{")
                sb.append(Integer.toHexString(System.identityHashCode(this)))
                sb.append(" in ")
                val owner = data as androidx.lifecycle.r_2?
                if (owner == null) {
                    sb.append("null")
                } else {
                    var simpleName = owner.javaClass.simpleName
                    // An empty simple name, as for an anonymous class, falls back to the binary
                    // name after its last dot, so com.x.Main$1 prints as Main$1.
                    if (simpleName.isEmpty()) {
                        simpleName = owner.javaClass.name
                        val end: Int = simpleName.lastIndexOf('.')
                        if (end > 0) {
                            simpleName = simpleName.substring(end + 1)
                        }
                    }
                    sb.append(simpleName)
                    sb.append('{')
                    sb.append(Integer.toHexString(System.identityHashCode(owner)))
                }
                sb.append("}}").toString()
            }
            21 -> {
                var str = "[ "
                // Prints the first nine entries of m when data is set. After the kind-21
                // constructor data is null, so the text is [ ] null.
                if(data as p.f_2? != null) {
                    for (index in 0..8) {
                        str += (data as p.f_2).m[index].toString() + " "
                    }
                }
                str += "] " + (data as p.f_2?)
                str
            }
            else -> super.toString()
        }
    }

    // Each dispatch method forwards first to the l of the manager's v.j() with true, when v is
    // set, then walks the holders in data. With fromChild true every holder is skipped; otherwise
    // the loop only reads holder.a.
    fun dispatchCreated(fromChild: Boolean) {
        val v = (extra as androidx.fragment.app.G_2).v
        if (v != null) {
            v.j().l.dispatchCreated(true)
        }
        for (holder in data as CopyOnWriteArrayList<w_2>) {
            if (fromChild) {
                continue
            }
            val callback = holder.a
        }
    }

    fun dispatchAttached(fromChild: Boolean) {
        val manager = extra as androidx.fragment.app.G_2
        val hostContext = manager.t.j
        val v = manager.v
        if (v != null) {
            v.j().l.dispatchAttached(true)
        }
        for (holder in data as CopyOnWriteArrayList<w_2>) {
            if (fromChild) {
                continue
            }
            val callback = holder.a
        }
    }

    fun dispatchPreAttached(fromChild: Boolean) {
        val manager = extra as androidx.fragment.app.G_2
        val hostContext = manager.t.j
        val v = manager.v
        if (v != null) {
            v.j().l.dispatchPreAttached(true)
        }
        for (holder in data as CopyOnWriteArrayList<w_2>) {
            if (fromChild) {
                continue
            }
            val callback = holder.a
        }
    }

    override fun iterator(): Iterator<Any?> {

        return o1.b_2(this)
    }

    fun dispatchResumed(fromChild: Boolean) {
        val v = (extra as androidx.fragment.app.G_2).v
        if (v != null) {
            v.j().l.dispatchResumed(true)
        }
        for (holder in data as CopyOnWriteArrayList<w_2>) {
            if (fromChild) {
                continue
            }
            val callback = holder.a
        }
    }

    fun dispatchPaused(fromChild: Boolean) {
        val v = (extra as androidx.fragment.app.G_2).v
        if (v != null) {
            v.j().l.dispatchPaused(true)
        }
        for (holder in data as CopyOnWriteArrayList<w_2>) {
            if (fromChild) {
                continue
            }
            val callback = holder.a
        }
    }

    fun dispatchDestroyed(fromChild: Boolean) {
        val v = (extra as androidx.fragment.app.G_2).v
        if (v != null) {
            v.j().l.dispatchDestroyed(true)
        }
        for (holder in data as CopyOnWriteArrayList<w_2>) {
            if (fromChild) {
                continue
            }
            val callback = holder.a
        }
    }

    fun dispatchStarted(fromChild: Boolean) {
        val v = (extra as androidx.fragment.app.G_2).v
        if (v != null) {
            v.j().l.dispatchStarted(true)
        }
        for (holder in data as CopyOnWriteArrayList<w_2>) {
            if (fromChild) {
                continue
            }
            val callback = holder.a
        }
    }

    fun dispatchPreCreated(fromChild: Boolean) {
        val v = (extra as androidx.fragment.app.G_2).v
        if (v != null) {
            v.j().l.dispatchPreCreated(true)
        }
        for (holder in data as CopyOnWriteArrayList<w_2>) {
            if (fromChild) {
                continue
            }
            val callback = holder.a
        }
    }

    fun dispatchSaveInstanceState(fromChild: Boolean) {
        val v = (extra as androidx.fragment.app.G_2).v
        if (v != null) {
            v.j().l.dispatchSaveInstanceState(true)
        }
        for (holder in data as CopyOnWriteArrayList<w_2>) {
            if (fromChild) {
                continue
            }
            val callback = holder.a
        }
    }

    fun dispatchStopped(fromChild: Boolean) {
        val v = (extra as androidx.fragment.app.G_2).v
        if (v != null) {
            v.j().l.dispatchStopped(true)
        }
        for (holder in data as CopyOnWriteArrayList<w_2>) {
            if (fromChild) {
                continue
            }
            val callback = holder.a
        }
    }

    fun dispatchDetached(fromChild: Boolean) {
        val v = (extra as androidx.fragment.app.G_2).v
        if (v != null) {
            v.j().l.dispatchDetached(true)
        }
        for (holder in data as CopyOnWriteArrayList<w_2>) {
            if (fromChild) {
                continue
            }
            val callback = holder.a
        }
    }

    // This loop acts only for a holder whose callback.g is the given fragment. That holder is
    // removed from manager.l under its list's lock, comparing references and stopping at the first
    // match. Then d_2.l gets the view and the FrameLayout in callback.h.
    fun dispatchViewCreated(fragment: androidx.fragment.app.q_2?, view: View?, fromChild: Boolean) {
        val v = (extra as androidx.fragment.app.G_2).v
        if (v != null) {
            v.j().l.dispatchViewCreated(fragment, view, true)
        }
        for (holder in data as CopyOnWriteArrayList<w_2>) {
            if (fromChild) {
                continue
            }
            val callback = holder.a
            val manager = extra as androidx.fragment.app.G_2
            if (fragment === callback.g as androidx.fragment.app.q_2) {
                val dispatcher = manager.l
                // Unregister the one-shot callback before attaching the view
                synchronized(dispatcher.data as CopyOnWriteArrayList<*>) {
                    val holders = dispatcher.data as CopyOnWriteArrayList<*>
                    val size = holders.size
                    for (index in 0 until size) {
                        if ((holders[index] as w_2).a === callback) {
                            holders.removeAt(index)
                            break
                        }
                    }
                }
                val adapter = callback.i as androidx.viewpager2.adapter.d_2
                val container = callback.h as FrameLayout
                androidx.viewpager2.adapter.d_2.l(
                    view,
                    container
                )
            }
        }
    }

    fun dispatchViewDestroyed(fromChild: Boolean) {
        val v = (extra as androidx.fragment.app.G_2).v
        if (v != null) {
            v.j().l.dispatchViewDestroyed(true)
        }
        for (holder in data as CopyOnWriteArrayList<w_2>) {
            if (fromChild) {
                continue
            }
            val callback = holder.a
        }
    }

    fun dispatchActivityCreated(fromChild: Boolean) {
        val v = (extra as androidx.fragment.app.G_2).v
        if (v != null) {
            v.j().l.dispatchActivityCreated(true)
        }
        for (holder in data as CopyOnWriteArrayList<w_2>) {
            if (fromChild) {
                continue
            }
            val callback = holder.a
        }
    }

    // Ends the Animator in data, then logs a verbose message naming extra only when G_2.G(2) is
    // true.
    override fun g() {
        (data as Animator).end()

        if (androidx.fragment.app.G_2.G(2)) {
            Log.v(
                "FragmentManager",
                "Animator from operation $extra has been canceled."
            )
        }
    }

    // Padding is rebuilt from the initial values in extra, not the current padding, so repeated
    // inset passes do not add up. An initial start padding of 16 and a left inset of 24 give a
    // left padding of 40 each time.
    override fun f(view: View, insets: z0_2): z0_2 {
        val initialPadding = extra as E
        val paddingStart = initialPadding.a
        val sheetCallback = data as A0.e_2
        val insetsImpl = insets.a
        val systemBarInsets = insetsImpl.f(7)
        val gestureInsets = insetsImpl.f(32)
        val topInset = systemBarInsets.b
        val behavior = sheetCallback.g as BottomSheetBehavior<*>
        behavior.B_3 = topInset
        val isRtl = J0.B_2.f(view)

        // Bottom, left and right each change only when the behavior's t, u or v is set; otherwise
        // the view's current padding is kept.
        var paddingBottom = view.paddingBottom
        var paddingLeft = view.paddingLeft
        var paddingRight = view.paddingRight
        val fitBottom = behavior.t
        if (fitBottom) {
            val bottomInset = insets.a()
            behavior.A = bottomInset
            paddingBottom = bottomInset + initialPadding.c
        }
        val paddingEnd = initialPadding.b
        val fitLeft = behavior.u
        val leftInset = systemBarInsets.a
        if (fitLeft) {
            // Left takes the end padding in RTL and the start padding in LTR, and right the
            // reverse, each plus that side's inset.
            paddingLeft = (if (isRtl) paddingEnd else paddingStart) + leftInset
        }
        val fitRight = behavior.v
        val rightInset = systemBarInsets.c_2
        if (fitRight) {
            paddingRight = (if (!isRtl) paddingEnd else paddingStart) + rightInset
        }
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        // A margin is written only when its flag x, y or z is set and the value differs.
        // layoutParams is reassigned only then, so unchanged margins cause no new layout pass.
        var marginsChanged = false
        if (behavior.x && layoutParams.leftMargin != leftInset) {
            layoutParams.leftMargin = leftInset
            marginsChanged = true
        }
        if (behavior.y && layoutParams.rightMargin != rightInset) {
            layoutParams.rightMargin = rightInset
            marginsChanged = true
        }
        if (behavior.z && layoutParams.topMargin != systemBarInsets.b) {
            layoutParams.topMargin = systemBarInsets.b
            marginsChanged = true
        }
        if (marginsChanged) {
            view.layoutParams = layoutParams
        }
        view.setPadding(paddingLeft, view.paddingTop, paddingRight, paddingBottom)
        val useGestureInset = sheetCallback.f
        if (useGestureInset) {
            behavior.r = gestureInsets.d
        }
        // N() is not called without bottom fitting or the gesture inset. The insets are returned
        // unconsumed on both paths.
        if (!fitBottom && !useGestureInset) {
            return insets
        }
        behavior.N()
        return insets
    }

    fun dumpLoaders(prefix: String?, writer: PrintWriter) {
        val loaderViewModel = extra as b0.a_2
        val loaders = loaderViewModel.c
        if (loaders.h > 0) {
            writer.print(prefix)
            writer.println("Loaders:")
            if (loaders.h > 0) {
                if (loaders.g[0] != null) {
                    throw ClassCastException()
                }
                writer.print(prefix)
                writer.print("  #")
                writer.print(
                    loaders.f[0]
                )
                writer.print(": ")
                throw NullPointerException()
            }
        }
    }


    // Opens num slots of -1 at point and moves later entries right by num; entries pushed past the
    // end are lost. With [a,b,c,d,...] of size 11, insertSlots(1, 2) gives [a,-1,-1,b,c,d,...].
    // Null data, or a point at or past the end, does nothing.
    fun insertSlots(point: Int, num: Int) {
        val array = data as IntArray?
        if (array != null && point < array.size) {
            ensureCapacity(point + num)
            System.arraycopy(data as IntArray, point, data as IntArray, point +num,
            (data as IntArray).size -point - num
                )
            Arrays.fill(data as IntArray, point, point +num, -1)
            // Each c0_2 whose f is at or after point moves up by num, so it keeps pointing at the
            // same entry.
            val set = extra as ArrayList<c0_2>?
            if (set != null) {
                for (i in set.size -1 downTo 0) {
                    val set2 = (extra as ArrayList<c0_2>) [i]
                    val selectedCommentPosition = set2.f
                    if (selectedCommentPosition >= point) {
                        set2.f = selectedCommentPosition +num
                    }
                }
            }
        }
    }

    // Null data gets max(totalNum, 10) + 1 slots of -1, so totalNum 3 gives 11. An array whose
    // size is at most totalNum doubles until it exceeds totalNum: size 11 with totalNum 30 goes to
    // 22, then 44. The new tail is filled with -1.
    fun ensureCapacity(totalNum: Int) {
        val array = data as IntArray?
        if (array == null) {
            val newArray = IntArray(
                Math.max(totalNum, 10) + 1)
            data = newArray
            Arrays.fill(newArray, -1)
        } else if (totalNum >= array.size) {
            var newSize = array.size
            while (newSize <= totalNum) {
                newSize = newSize shl 1
            }
            val newArray = IntArray(newSize)
            System.arraycopy(array,
                0,
                newArray,
                0,
                array.size)

            data = newArray
            Arrays.fill(newArray, array.size, newArray.size, -1)
        }
    }

    // Closes the range from point to point+num by moving later entries left and filling the last
    // num slots with -1. [a,b,c,d,e,...] with removeSlots(1, 2) gives [a,d,e,...,-1,-1].
    fun removeSlots(point: Int, num: Int) {
        val array = data as? IntArray
        if (array != null && point < array.size) {
            ensureCapacity(point + num)
            System.arraycopy(
                data as IntArray,
                point + num,
                data as IntArray,
                point,
                (data as IntArray).size - point - num
            )
            Arrays.fill(data as IntArray, (data as IntArray).size - num, (data as IntArray).size, -1)
            val set = extra as ArrayList<c0_2>?
            if (set != null) {
                // Walking from the end lets removeAt drop entries without shifting the ones still
                // to visit. A c0_2 with f inside the removed range is dropped; one after it moves
                // back by num. With point 1 and num 2, f 2 is dropped and f 4 becomes 2.
                for (i in set.size - 1 downTo 0) {
                    val set2 = (extra as ArrayList<c0_2>)[i]
                    val selectedCommentPosition = set2.f
                    if (selectedCommentPosition >= point) {
                        if (selectedCommentPosition < point + num) {
                            (extra as ArrayList<c0_2>).removeAt(i)
                        } else {
                            set2.f = selectedCommentPosition - num
                        }
                    }
                }
            }
        }
    }

    fun isViewWithinBounds(view: View): Boolean {
        val callback = data as G_2
        // The parent's d() and c() and the child's b(view) and a(view) go into the shared f0_2
        // with the fixed flag value 24579, and f0_2.a() gives the answer. The f0_2 keeps these
        // values after the call.
        val parentStart = callback.d()
        val parentEnd = callback.c()
        val childStart = callback.b(view)
        val childEnd = callback.a(view)
        val flags = extra as f0_2
        flags.b = parentStart
        flags.c = parentEnd
        flags.d = childStart
        flags.e = childEnd
        flags.a = 24579
        return flags.a()
    }

    // Walks from index1 towards index2 (exclusive); returns the first view matching
    // subroutine1, otherwise the last view matching subroutine2
    fun findMatchingView(index1: Int, index2: Int, subroutine1: Int, subroutine2: Int): View? {
        val callback = data as G_2
        val parentStart = callback.d()
        val parentEnd = callback.c()
        // The step is +1 when index2 is above index1 and -1 otherwise; equal indexes return null
        // without a check. A subroutine of 0 skips that test, and a subroutine1 match ends the
        // walk at once.
        val inc = if (index2 > index1) 1 else -1
        var match: View? = null
        var i = index1
        while (i != index2) {
            val v: View
            when (callback.a) {
                0 -> v = callback.b.u(i)
                else -> v = callback.b.u(i)
            }

            val x = callback.b(v)
            val y = callback.a(v)
            val flags = extra as f0_2
            flags.b = parentStart
            flags.c = parentEnd
            flags.d = x
            flags.e = y

            if (subroutine1 != 0) {
                flags.a = subroutine1
                if (flags.a()) {
                    return v
                }
            }
            if (subroutine2 != 0) {
                flags.a = subroutine2
                if (flags.a()) {
                    match = v
                }
            }
            i += inc
        }
        return match
    }

    fun startWorkerOnce() {
        // getAndSet reads and sets the flag atomically, so among concurrent callers only the first
        // sees false and starts a thread. This method never clears the flag, so every later call
        // returns at once.
        val alreadyStarted = (data as AtomicBoolean).getAndSet(true)
        if (alreadyStarted) return // already started by another call

        // run the task on a low-priority background thread
        Thread(M1.c(this)).apply {
            priority = Thread.MIN_PRIORITY
            start()
        }
    }



// Lines 203-206, inside the kind-7 constructor: the name check that Room.databaseBuilder makes
// itself, inlined there
                            if (o1.k_2.s("app_database")) {
                                // The fixed name is passed to o1.k_2.s, and a true result stops
                                // the build with IllegalArgumentException.
                                throw IllegalArgumentException(
                                    "Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder")
                            }
}
