/*
 * Shows one stored blood-pressure record as a report, lets the user mark medicine and mood, and
 * can share a JPEG snapshot of the report. onCreate looks up the record using the sub-user id and
 * creation time from the intent extras. It converts systolic and diastolic values to mmHg, takes a
 * status class from CalcSphy and fills the views. The toolbar share item draws share_view into a
 * file under the external cache and hands it to a chooser. onBackPressed reads the two radio
 * groups back into the same record object and uploads it before the activity closes.
 */
package com.normevik.sphygmometer.record.view

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Bundle

import androidx.core.content.FileProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.normevik.greendaolib.bean.SphyRecord
import com.normevik.greendaolib.db.DBHelper
import com.normevik.modulebase.config.BroadcastConfig
import com.normevik.modulebase.utils.L
import com.normevik.modulebase.utils.SP
import com.normevik.sphygmometer.CalcSphy
import com.normevik.sphygmometer.log_i
import com.normevik.sphygmometer.R
import com.normevik.sphygmometer.SphyBaseActivity
import com.normevik.sphygmometer.ble.SphyUnitUtil
import com.normevik.sphygmometer.test.presenter.SphyAddDataPresenter

import kotlinx.android.synthetic.main.activity_sphy_report.*

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Locale

class SphyReportActivity : SphyBaseActivity() {
    private lateinit var mSphyRecord: SphyRecord

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sphy_report)
        // Sent through LocalBroadcastManager, so only receivers in this process get it, once each
        // time the report opens.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(BroadcastConfig.REFRESH_DEVICE_DATA))
        //初始化Toolbar
        toolbar.setNavigationIcon(R.drawable.back)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        toolbar_title.text = getString(R.string.test_report_txt)
        toolbar.inflateMenu(R.menu.toolbar_menu)
        toolbar.menu.findItem(R.id.toolbar_right_menu).setIcon(R.drawable.report_share_bt)
        // The listener returns true for every item, so each click counts as handled.
        toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.toolbar_right_menu) {
                val height = share_view.height
                val width = share_view.width

                // A view that has not been laid out yet reports zero size, and Bitmap.createBitmap
                // throws for a zero width or height, so sharing quietly does nothing.
                if (height == 0 || width == 0)
                    return@setOnMenuItemClickListener true

                // externalCacheDir is null when shared storage is unavailable; the share is then
                // skipped.
                val externalCacheDir: File = externalCacheDir
                    ?: return@setOnMenuItemClickListener true

                val shareCache = externalCacheDir.absolutePath + File.separator + "share"
                log_i("TAG", "share_cache path $shareCache")
                val file = File(shareCache)
                //目录存在 删除老的 文件 创建新的文件
                if (file.exists()) {
                    val files = file.listFiles()
                    files?.apply {
                        for (f in files) {
                            f.delete()
                            log_i("TAG", "删除旧的文件------------------- ")
                        }
                    }
                } else {
                    log_i("TAG", "创建目录---------------------")
                    file.mkdirs()
                }

                // The millisecond timestamp gives each share a new file name.
                val outPutFile = File(file, "${System.currentTimeMillis()}.jpg")
                val fileOutputStream = FileOutputStream(outPutFile)

                // RGB_565 stores 2 bytes per pixel and no alpha, which JPEG cannot keep anyway; a
                // 1080x1920 view needs 1080*1920*2 = 4,147,200 bytes.
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)

                val canvas = Canvas(bitmap)
                share_view.draw(canvas)
                // Quality 50 on JPEG's 0–100 scale.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream)
                fileOutputStream.close()

                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "image/jpeg"

                val imageUri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileProvider.getUriForFile(applicationContext, "$packageName.fileProvider", outPutFile)
                } else {
                    Uri.fromFile(outPutFile)
                }
                intent.putExtra(Intent.EXTRA_STREAM, imageUri)
                startActivity(Intent.createChooser(intent, "AILINK"))
            }
            true
        }
        val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())

        // A missing extra reads as 0.
        val createTime = intent.getLongExtra("create_time", 0)
        val subUserId = intent.getLongExtra("subUserID", 0)
        // The record is found by sub-user id and creation time; without a stored record the report
        // closes.
        mSphyRecord = DBHelper.getSphy().getSphyData(subUserId, createTime) ?: return finish()
        date.text = sdf.format(createTime)
        // Both pressures are converted to mmHg only to pick the status. The numbers shown later
        // stay the stored values in the stored unit.
        val sysMmhg = SphyUnitUtil.getToMmhg(mSphyRecord.sys, mSphyRecord.point, mSphyRecord.unit)
        val diaMmhg = SphyUnitUtil.getToMmhg(mSphyRecord.dia, mSphyRecord.point, mSphyRecord.unit)
        val pul = mSphyRecord.pul
        // A null medicine or feel becomes -1, the same 'unset' code that onBackPressed writes when
        // no button is checked.
        val medicine = mSphyRecord.medicine ?: -1
        val feel = mSphyRecord.feel ?: -1
        // Values are rounded to whole mmHg before they are classified; for example, 139.6 becomes
        // 140.
        val calcStatus = CalcSphy.status(Math.round(sysMmhg), Math.round(diaMmhg))

        sphyReportStatusView.setStatus(calcStatus)
        val country = resources.configuration.locale.country
        // The evaluation text is set only when the locale's country ends with "CN". Status 0 to 6
        // runs from hypotension to severe hypertension, and any other status sets null, which
        // empties the text.
        if (country.endsWith("CN")) {
            report_result_tip.text = when (calcStatus) {
                0 -> {
                    getString(R.string.hypotension_evaluation)
                }
                1 -> {
                    getString(R.string.ideal_blood_pressure_evaluation)
                }
                2 -> {
                    getString(R.string.normal_blood_pressure_evaluation)
                }
                3 -> {
                    getString(R.string.a_little_higher_blood_pressure_evaluation)
                }
                4 -> {
                    getString(R.string.mild_hypertension_evaluation)
                }
                5 -> {
                    getString(R.string.moderate_hypertension_evaluation)
                }
                6 -> {
                    getString(R.string.severe_hypertension_evaluation)
                }
                else -> {
                    null
                }
            }
        }
        heart_rate.setNumber(pul.toString())
        high_pressure.setStatus(calcStatus)
        high_pressure.setNumber(mSphyRecord.sys)
        high_pressure.setUnitString(SphyUnitUtil.getBloodPressureUnitStr(mSphyRecord.unit))
        low_pressure.setStatus(calcStatus)
        low_pressure.setNumber(mSphyRecord.dia)
        low_pressure.setUnitString(SphyUnitUtil.getBloodPressureUnitStr(mSphyRecord.unit))
        // Medicine codes are 0 for no and 1 for had. With any other value, neither button is
        // checked.
        when (medicine) {
            0 -> {
                medicine_radioGroup.check(R.id.no)
            }
            1 -> {
                medicine_radioGroup.check(R.id.had)
            }
            -1 -> {
                no.setClickable(true)
                had.setClickable(true)
            }
        }
        // Feel codes are 0 for good, 1 for general and 2 for bad.
        when (feel) {
            0 -> {
                mood_radioGroup.check(R.id.good_mood)
            }
            1 -> {
                mood_radioGroup.check(R.id.general_mood)
            }
            2 -> {
                mood_radioGroup.check(R.id.bad_mood)
            }
            -1 -> {
                good_mood.setClickable(true)
                general_mood.setClickable(true)
                bad_mood.setClickable(true)
            }
        }
        intent.getBooleanExtra("is_new_test", false)
    }

    /**
     * Runs for the hardware back key and for the toolbar navigation icon. It reverses the code
     * mapping used in onCreate, and an unchecked group gives -1.
     */
    override fun onBackPressed() {
        val medicineRadioButtonId: Int = medicine_radioGroup.checkedRadioButtonId
        val moodId: Int = mood_radioGroup.checkedRadioButtonId
        var medicine = -1
        var mood = -1
        if (medicineRadioButtonId == R.id.no) {
            medicine = 0
        } else if (medicineRadioButtonId == R.id.had) {
            medicine = 1
        }
        if (moodId == R.id.good_mood) {
            mood = 0
        } else if (moodId == R.id.general_mood) {
            mood = 1
        } else if (moodId == R.id.bad_mood) {
            mood = 2
        }
        // The changes are made only on the in-memory record; the upload is started before
        // super.onBackPressed closes the screen.
        mSphyRecord.feel = mood
        mSphyRecord.medicine = medicine
        L.i("SphyReportActivity","测量完成,上传到服务器")
        val presenter = SphyAddDataPresenter(null)
        val userId = SP.getInstance().appUserId
        val token = SP.getInstance().token
        presenter.uploadSphyData(userId, token, mSphyRecord)
        super.onBackPressed()
    }
}
