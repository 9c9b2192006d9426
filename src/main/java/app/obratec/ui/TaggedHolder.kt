/*
 * Builds one of two holders depending on the kind passed to the constructor. Kind 8 stores a
 * Context in data and the saved locale string in extra. Any other kind stores the recording DAO in
 * data and a LiveData over the whole Recording table in extra. Every view-building method casts
 * data to Context, so those methods work only on a kind 8 holder. Otherwise the cast throws
 * ClassCastException. All sizes go through dpToPx, which scales by screen width rather than by
 * density. insertAndGetId passes a Recording to the database executor and waits for the new row
 * id.
 */
package app.obratec.ui

import app.recording.AppUtils
import core.InsertRecordingTask
import app.recording.ObservationClickListener
import app.recording.Recording
import app.recording.RecordingQuery
import app.recording.SpeciesInfoClickListener

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.room.Room
import androidx.room.RoomSQLiteQuery

import de.belvono.mi.kahst.obratec.AppDatabase
import de.belvono.mi.kahst.obratec.AppDatabase_Impl
import de.belvono.mi.kahst.obratec.R

import java.io.File

import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Polygon

class TaggedHolder {

    /**
     * Selects the constructor branch. Only the exact value 8 builds the context holder; every
     * other value, negatives included, builds the recording holder.
     */
    @JvmField
    val kind: Int
    /**
     * Holds a Context for kind 8 and the recording DAO otherwise. Methods cast it without
     * checking, so they depend on the kind chosen at construction.
     */
    @JvmField
    var data: Any? = null
    /**
     * Holds the locale preference string for kind 8, or the LiveData returned by createLiveData
     * for other kinds.
     */
    @JvmField
    var extra: Any? = null

    companion object {
        /**
         * Returns widthPixels × 0.00265 × factor, truncated toward zero, so results follow screen
         * width rather than density. For example, a 1080-pixel-wide screen with factor 10 gives
         * 28.62, which becomes 28. A factor of zero gives 0.
         */
        @JvmStatic
        fun percentOfScreenWidth(factor: Float, context: Context): Int {
            val displayMetrics = context.resources.displayMetrics
            val width = displayMetrics.widthPixels
            val newWidth = (0.00265 * width * factor).toInt()
            return newWidth
        }
    }

    // Settings and map configuration (kind 8) or the recordings query (other kinds)
    constructor(context: Context, kind: Int) {
        this.kind = kind

        when (this.kind) {
            8 -> {
                // Init preferences and osmdroid configuration
                if (AppUtils.prefs == null || AppUtils.speciesData == null) {
                    // Init runs if either the prefs or the species data is still null. Once both
                    // are set, later constructions skip it.
                    AppUtils.init(context)
                }

                data = context
                val config = Configuration.getInstance()
                // osmdroid sends this as the HTTP user agent for tile downloads. It is the package
                // name and the app name joined by an underscore.
                config.userAgentValue = context.packageName + "_" + context.getString(R.string.app_name)
                // The base path must be set first, because the tile cache path below is built from
                // it. The result is cache/osmdroid with a tile subfolder.
                config.osmdroidBasePath = File(context.cacheDir.absolutePath, "osmdroid")
                config.osmdroidTileCache = File(config.osmdroidBasePath.absolutePath, "tile")

                // The same preference is read twice with the same default. AppUtils.locale gets
                // one copy and extra the other.
                AppUtils.locale = AppUtils.prefs.getString(
                    "locale",
                    AppUtils.appContext.getString(R.string.pref_default_locale))
                extra = AppUtils.prefs.getString(
                    "locale",
                    AppUtils.appContext.getString(R.string.pref_default_locale))
            }
            else -> { // Recording
                // This is double-checked creation. The outer check skips the lock once the
                // database exists. The inner check, under the class lock, stops two threads that
                // both saw null from building two instances.
                if (AppDatabase.instance == null) {
                    synchronized(AppDatabase::class.java) {
                        if (AppDatabase.instance == null) {
                            val applicationContext = context.applicationContext
                            val builder = Room.databaseBuilder(applicationContext, AppDatabase::class.java, "app_database")
                            // A schema version change with no migration drops and recreates the
                            // tables, so stored recordings are lost in that case.
                            builder.fallbackToDestructiveMigration()
                            AppDatabase.instance = builder.build()
                        }
                    }
                }

                // The instance is non-null here: either it already existed, or the block above set
                // it from build(), which never returns null.
                val recordingDao = AppDatabase.instance!!.getRecordingDao()
                data = recordingDao

                // The query takes zero bind arguments. It is passed with the DAO to
                // RecordingQuery, which is the callable behind the LiveData.
                val query = RoomSQLiteQuery.acquire("SELECT * FROM Recording", 0)
                // The cast requires the DAO's database to be the generated Room implementation,
                // whose invalidation tracker provides the LiveData.
                val db = recordingDao.db as AppDatabase_Impl
                val callable = RecordingQuery(recordingDao, query, 0)
                // Only changes to the Recording table mark this LiveData for refresh. The false
                // argument marks the query as not run inside a transaction.
                extra = db.invalidationTracker.createLiveData(arrayOf("Recording"), false, callable)
            }
        }
    }

    /**
     * Bands are tested from the top down and each band returns at once, so the upper-bound half of
     * each later test never changes the outcome.
     */
    fun getAbundanceLabel(d: Double, isMigrant: Boolean): String {

        val context = data as Context

        // Resident bands are: 85 and up constant, 65 to 85 very common, 25 to 65 moderate, 5 to 25
        // frequent, 1.5 to 5 uncommon, and below 1.5 rare. For example, 30 gives occur_mod.
        if (!isMigrant) {

            if (d >= 85) {
                return context.getString(R.string.occur_const)
            }

            if (85 > d && d >= 65) {
                return context.getString(R.string.occur_very)
            }

            if (65 > d && d >= 25) {
                return context.getString(R.string.occur_mod)
            }

            if (25 > d && d >= 5) {
                return context.getString(R.string.occur_freq)
            }

            if (5 > d && d >= 1.5) {
                return context.getString(R.string.occur_uncom)
            }

            // Values below 1.5 and negatives end here. NaN also ends here, because every
            // comparison with NaN is false.
            return context.getString(R.string.occur_rare)

        } else {

            // Migrant bands are: 65 and up common, 35 to 65 medium, 15 to 35 rare, 10 to 15 very
            // rare, and anything else out of range. For example, 30 gives mig_rare, while the same
            // 30 for a resident gives occur_mod.
            if (d >= 65) {
                return context.getString(R.string.mig_common)
            }

            if (65 > d && d >= 35) {
                return context.getString(R.string.mig_medium)
            }

            if (35 > d && d >= 15) {
                return context.getString(R.string.mig_rare)
            }

            if (15 > d && d >= 10) {
                return context.getString(R.string.mig_very_rare)
            }

            return context.getString(R.string.mig_out_of_range)
        }
    }

    /**
     * Builds one result card from left to right: a thumbnail, a text column with a title and an
     * abundance line, and a research icon. The scientific name "Human" is special-cased. It gets a
     * localized title, no research link, and "Homo sapiens" on the second line.
     */
    fun createSpeciesRow(
        scientificName: String,
        commonName: String,
        confidence: Double,
        isMigrant: Boolean,
        label: Boolean
    ): LinearLayout {

        // Label entries are keyed "<scientific>_<common>".
        val links = AppUtils.getLabelData(scientificName + "_" + commonName)
        // The display name chosen by AppUtils from both names becomes the card title for every
        // species except Human.
        val inspectDetectionsResult = AppUtils.getDisplayName(commonName, scientificName)

        val scientificNameLabel =
            if (scientificName == "Human")
                (data as Context).getString(R.string.label_human)
            else
                inspectDetectionsResult

        // Container ==================================================================================

        val speciesRow = LinearLayout((data as Context))
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // The bottom margin keeps stacked cards apart.
        lp.setMargins(0, 0, 0, dpToPx(10))

        speciesRow.setLayoutParams(lp)
        speciesRow.setBackgroundResource(R.drawable.cardview_background)

        speciesRow.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        speciesRow.orientation = LinearLayout.HORIZONTAL

        // Image-Thumbnail ============================================================================

        val image = ImageView((data as Context))
        // The thumbnail is a square of 45 scaled units. On a 1080-wide screen that is 45 × 0.00265
        // × 1080 = 128.79, giving 128 px.
        var lp2 = LinearLayout.LayoutParams(
            dpToPx(45),
            dpToPx(45)
        )
        lp2.gravity = Gravity.CENTER

        lp2.setMargins(
            dpToPx(5),
            dpToPx(5),
            dpToPx(0),
            dpToPx(5)
        )
        image.setLayoutParams(lp2)

        // The asset name comes from AppUtils.getImageName. If opening or decoding fails, the
        // exception is printed and the card is still built with an empty thumbnail.
        try {
            // get input stream
            val ims = (data as Context).assets.open(
                AppUtils.getImageName(
                    commonName,
                    scientificName
                )
            )
            // load image as Drawable
            val d = Drawable.createFromStream(ims, null)
            // set image to ImageView
            image.setImageDrawable(d)
            ims.close()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        image.setBackgroundResource(R.drawable.imageview_rounded)
        // Clipping to the outline makes the image follow the rounded background shape.
        image.clipToOutline = true
        speciesRow.addView(image)

        // Wrap-Layout ================================================================================

        val wrap = LinearLayout((data as Context))
        // Width 0 with a weight splits the space left after the fixed thumbnail. With no weightSum
        // set, the weights total 0.85, so this column gets 0.7/0.85, about 82 percent, and the
        // link icon gets about 18 percent.
        lp2 = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        lp2.weight = 0.7f
        wrap.setLayoutParams(lp2)

        wrap.setPadding(dpToPx(10), dpToPx(10), dpToPx(5), dpToPx(10))
        wrap.orientation = LinearLayout.VERTICAL

        speciesRow.addView(wrap)

        // Research-Link ==============================================================================

        val link = ImageView((data as Context))
        lp2 = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        lp2.weight = 0.15f
        link.setLayoutParams(lp2)
        link.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5))
        link.setColorFilter(
            ContextCompat.getColor((data as Context), R.color.colorAccent),
            PorterDuff.Mode.SRC_IN
        )

        // The icon and click listener are set only for non-Human species with link data. Otherwise
        // the empty view is still added, which keeps the column widths the same on every card.
        if (scientificName != "Human" && links.length() > 0) {
            link.setImageResource(R.drawable.ic_search_black_24dp)
            link.setOnClickListener(
                SpeciesInfoClickListener(
                    this,
                    link,
                    scientificNameLabel,
                    links
                )
            )
        }

        speciesRow.addView(link)

        // Name row ===================================================================================

        val nameRow = LinearLayout((data as Context))
        lp2 = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        lp2.setMargins(0, 0, 0, 0)
        nameRow.setLayoutParams(lp2)
        nameRow.orientation = LinearLayout.HORIZONTAL

        val speciesLabel = TextView((data as Context))
        lp2 = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        speciesLabel.setLayoutParams(lp2)
        speciesLabel.gravity = Gravity.START or Gravity.CENTER_VERTICAL

        // When label is true, the other-observations tag is appended after a space.
        if (label) {
            speciesLabel.text = scientificNameLabel + " " + ((data as Context).getString(R.string.other_observations_tag))
        } else {
            speciesLabel.text = scientificNameLabel
        }

        speciesLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17F)
        speciesLabel.setTextColor(ContextCompat.getColor((data as Context), R.color.colorWhiteText))
        speciesLabel.setTypeface(null, Typeface.BOLD)
        // Long titles are held to a single line.
        speciesLabel.setMaxLines(1)

        //=============================================================================================

        val inspect = ImageView((data as Context))
        lp2 = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        lp2.setMargins(dpToPx(5), 0, 0, 0)
        inspect.setLayoutParams(lp2)
        inspect.setImageResource(R.drawable.ic_insert_chart_24)
        inspect.setColorFilter(
            ContextCompat.getColor((data as Context), R.color.colorInspectChart),
            PorterDuff.Mode.SRC_IN
        )

        inspect.setOnClickListener(
            ObservationClickListener(
                this,
                inspect,
                scientificNameLabel,
                1
            )
        )
        nameRow.addView(speciesLabel)
        wrap.addView(nameRow)

        // =============================================================================================

        val speciesScientificName = TextView((data as Context))
        lp2 = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        speciesScientificName.setLayoutParams(lp2)
        speciesScientificName.gravity = Gravity.START or Gravity.CENTER_VERTICAL

        // The second line pairs the common name, or "Homo sapiens" for Human, with the abundance
        // wording for confidence.
        if(scientificName != "Human") {
            speciesScientificName.text =
                commonName + " - " + getAbundanceLabel(confidence, isMigrant)
        } else {
            speciesScientificName.text =
                "Homo sapiens" + " - " + getAbundanceLabel(confidence, isMigrant)
        }

        speciesScientificName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
        speciesScientificName.setTextColor(ContextCompat.getColor((data as Context), R.color.colorWhiteText))
        speciesScientificName.setMaxLines(1)

        wrap.addView(speciesScientificName)

        return speciesRow
    }

    /**
     * Builds a centered, single-size caption whose text is the bind_address_ipv4 string followed
     * by a colon.
     */
    fun createLabelView(): TextView {

        val context = data as Context

        val labelView = TextView(context)
        labelView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
        )
        labelView.gravity = Gravity.CENTER
        labelView.setPadding(dpToPx(5),dpToPx(5),dpToPx(5),dpToPx(5))
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
        labelView.setTextColor(ContextCompat.getColor(context, R.color.colorWhiteText))
        labelView.text = context.getString(R.string.bind_address_ipv4) + ":"

        return labelView
    }

    /**
     * Uses the same styling as createLabelView but leaves the text empty for the caller to fill.
     */
    fun createSubtitleView(): TextView {

        val context = data as Context

        val subtile = TextView(context)
        subtile.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
        )
        subtile.gravity = Gravity.CENTER
        subtile.setPadding(dpToPx(5),dpToPx(5),dpToPx(5),dpToPx(5))
        subtile.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
        subtile.setTextColor(ContextCompat.getColor(context, R.color.colorWhiteText))

        return subtile
    }

    /**
     * Builds a vertical column that fills its parent, with top-aligned, horizontally centered
     * children.
     */
    fun createColumnLayout(): LinearLayout {

        val localLayout = LinearLayout((data as Context))

        localLayout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )

        localLayout.orientation = LinearLayout.VERTICAL
        localLayout.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        localLayout.setPadding(dpToPx(10),dpToPx(5),dpToPx(10),dpToPx(10))

        return localLayout
    }

    fun createErrorView(failFeedback: String): TextView {

        val context = data as Context

        val errorText = TextView(context)
        errorText.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
        )
        errorText.setPadding(dpToPx(20),dpToPx(20),dpToPx(20),dpToPx(10))
        errorText.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17F)
        errorText.setTextColor(ContextCompat.getColor(context, R.color.colorWhiteText))

            // Keys are matched exactly and are case-sensitive. Any other string, including an
            // empty one, shows error_general.
            when(failFeedback) {
                "fail_birds" -> {
                    errorText.text = context.getString(R.string.bind_gps)
                }
                "fail_analysis" -> {
                    errorText.text = context.getString(R.string.tensorflow_no_answer)
                }
                "fail_connection" -> {
                    errorText.text = context.getString(R.string.connection_timeout)
                }
                "fail_server_down" -> {
                    errorText.text = context.getString(R.string.server_down)
                }
                "fail_gps" -> {
                    errorText.text = context.getString(R.string.gps_denied)
                }
                "fail_bbox" -> {
                    errorText.text = context.getString(R.string.abundance_header)
                }
                else -> {
                    errorText.text = context.getString(R.string.error_general)
                }
            }

        return errorText
    }

    fun createHeaderView(title: String): TextView {

        val context = data as Context

        val mapTitle = TextView(context)

        mapTitle.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
        )
        mapTitle.gravity = Gravity.CENTER

        mapTitle.setPadding(dpToPx(5), dpToPx(10), dpToPx(5), dpToPx(15))
        mapTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,14f)
        mapTitle.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.colorWhiteText
            )
        )
        mapTitle.text = title

        return mapTitle
    }

    /**
     * Builds a non-interactive map preview with a 30 km ring and a 1.5 km dot around the location.
     * The map is centered on the focus point when one is given.
     */
    fun createMapView(
        latitude: Float,
        longitude: Float,
        focusLatitude: Float,
        focusLongitude: Float
    ): MapView {

        val context = data as Context

        val map = MapView(context)
        map.setTileSource(TileSourceFactory.MAPNIK)
        // A width of -1 means match parent. The height is 30 percent of screen height; for
        // example, 2000 px gives 600 px.
        map.setLayoutParams(
            MapView.LayoutParams(
                -1,
                (30 / 100.0f * context.resources.displayMetrics.heightPixels).toInt(),
                null,
                0, 0, 0
            )
        )
        map.setBuiltInZoomControls(false)
        map.setMultiTouchControls(false)
        map.setFlingEnabled(false)
        val controller = map.getController()
        controller.setZoom(9.5)

        val centerLatitude = latitude.toDouble()
        val centerLongitude = longitude.toDouble()

        // Radii are in metres. The outer ring is added first, so the inner dot, filled and
        // outlined in one colour, draws on top of it.
        val outerPoints = Polygon.pointsAsCircle(GeoPoint(centerLatitude, centerLongitude), 30000.0)
        val outerCircle = Polygon(map)
        val outerFillColor = ContextCompat.getColor(context, R.color.colorAccentTransparent)
        outerCircle.fillPaint.setColor(outerFillColor)
        val outerStrokeColor = ContextCompat.getColor(context, R.color.colorAccent)
        outerCircle.outlinePaint.setColor(outerStrokeColor)
        outerCircle.outlinePaint.setStrokeWidth(3.0f)
        outerCircle.setPoints(outerPoints)
        map.getOverlayManager().add(outerCircle)

        val innerPoints = Polygon.pointsAsCircle(GeoPoint(centerLatitude, centerLongitude), 1500.0)
        val innerCircle = Polygon(map)
        val innerColor = ContextCompat.getColor(context, R.color.colorMapLocation)
        innerCircle.fillPaint.setColor(innerColor)
        innerCircle.outlinePaint.setColor(innerColor)
        innerCircle.outlinePaint.setStrokeWidth(3.0f)
        innerCircle.setPoints(innerPoints)
        map.getOverlayManager().add(innerCircle)

        // -1 marks a missing focus point; center on the location then
        if (focusLatitude != -1.0f && focusLongitude != -1.0f) {
            // Both focus values must differ from -1. If only one of them is -1, the map centers on
            // the location instead.
            controller.setCenter(GeoPoint(focusLatitude.toDouble(), focusLongitude.toDouble()))
        } else {
            controller.setCenter(GeoPoint(centerLatitude, centerLongitude))
        }
        // Returning true consumes every touch, so the map cannot be panned or zoomed by the user,
        // on top of the disabled controls.
        map.setOnTouchListener { _, _ -> true }
        map.invalidate()
        return map
    }

    /**
     * The width is in scaled units and the height is fixed at 42 units. isAdd picks accent text on
     * tag_background; otherwise the tag gets white text on tag_background_ignore.
     */
    fun createTagView(speciesLabel: String, width: Int, isAdd: Boolean): TextView {

        val context = data as Context

        val clickableTag = TextView(context)

        val tl = LinearLayout.LayoutParams(dpToPx(width), dpToPx(42))
        tl.setMargins(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5))

        clickableTag.setLayoutParams(tl)

        if(isAdd) {
            clickableTag.setBackgroundResource(R.drawable.tag_background)
            clickableTag.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        } else {
            clickableTag.setBackgroundResource(R.drawable.tag_background_ignore)
            clickableTag.setTextColor(ContextCompat.getColor(context, R.color.colorWhiteText))
        }

        clickableTag.gravity = Gravity.CENTER

        clickableTag.text = speciesLabel

        return clickableTag
    }

    fun dpToPx(value: Int): Int {
        // Uses screen-width scaling rather than display density, and casts data, so it works only
        // on a kind 8 holder.
        return TaggedHolder.percentOfScreenWidth(value.toFloat(), data as Context)
    }

    /**
     * Submits InsertRecordingTask to the shared executor and blocks the calling thread until it
     * completes. The first element of the returned array is the id.
     */
    fun insertAndGetId(recording: Recording): Long {
        val callableToRun = InsertRecordingTask(this, recording)

        val future = AppDatabase.executor.submit(callableToRun)

        try {
             val ids = future.get() as Array<Long>
             return ids[0]
        } catch (e: Exception) {
            return -1
        }
    }
}
