// Stand-in for the kotlin-android-extensions plugin (kotlinx.android.synthetic), which no Maven build
// has: the view properties of layout activity_sphy_report, looked up by findViewById.
package kotlinx.android.synthetic.main.activity_sphy_report

import android.app.Activity
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.normevik.sphygmometer.record.view.SphyReportStatusView
import com.normevik.sphygmometer.record.view.SphyReportValueView
import com.normevik.sphygmometer.R

/**
 * Each getter here calls findViewById on every access and fails when the view is absent, because
 * it is typed non-null; the plugin caches the view in the activity and returns a platform type
 * that lets null through.
 */
val Activity.toolbar: Toolbar
    get() = findViewById<Toolbar>(R.id.toolbar)

val Activity.toolbar_title: TextView
    get() = findViewById<TextView>(R.id.toolbar_title)

val Activity.date: TextView
    get() = findViewById<TextView>(R.id.date)

val Activity.report_result_tip: TextView
    get() = findViewById<TextView>(R.id.report_result_tip)

val Activity.share_view: View
    get() = findViewById<View>(R.id.share_view)

val Activity.sphyReportStatusView: SphyReportStatusView
    get() = findViewById<SphyReportStatusView>(R.id.sphyReportStatusView)

val Activity.heart_rate: SphyReportValueView
    get() = findViewById<SphyReportValueView>(R.id.heart_rate)

val Activity.high_pressure: SphyReportValueView
    get() = findViewById<SphyReportValueView>(R.id.high_pressure)

val Activity.low_pressure: SphyReportValueView
    get() = findViewById<SphyReportValueView>(R.id.low_pressure)

val Activity.medicine_radioGroup: RadioGroup
    get() = findViewById<RadioGroup>(R.id.medicine_radioGroup)

val Activity.no: RadioButton
    get() = findViewById<RadioButton>(R.id.no)

val Activity.had: RadioButton
    get() = findViewById<RadioButton>(R.id.had)

val Activity.mood_radioGroup: RadioGroup
    get() = findViewById<RadioGroup>(R.id.mood_radioGroup)

val Activity.good_mood: RadioButton
    get() = findViewById<RadioButton>(R.id.good_mood)

val Activity.general_mood: RadioButton
    get() = findViewById<RadioButton>(R.id.general_mood)

val Activity.bad_mood: RadioButton
    get() = findViewById<RadioButton>(R.id.bad_mood)
