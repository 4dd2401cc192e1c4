/*
 * Builds the module's two AlertDialogs: a single-choice list of measuring periods and a year/month
 * picker. Each reports its result through a DialogListener, and the listener may be null.
 */
package zalvotia.net.modulebloodglucose.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

import zalvotia.net.modulebloodglucose.R;

/**
 * 血糖模块的选择对话框
 */
public class DialogUtil {
    /**
     * 月份选择最早的年份
     */
    private static final int MIN_YEAR = 2019;

    /**
     * 选择测量时段，返回bloodglucose_test_time的下标
     */
    public static void showTimeTypeDialog(Activity activity, int selected, DialogListener listener) {
        String[] testTimes = activity.getResources().getStringArray(R.array.bloodglucose_test_time);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.bloodsugar_select_time)
                .setSingleChoiceItems(testTimes, selected, (dialog, which) -> {
                    // Choosing an item closes the dialog and reports its index at once; there is
                    // no confirm step, and Cancel reports nothing.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onInteger(which);
                    }
                })
                .setNegativeButton(R.string.cancel_bt, null)
                .show();
    }

    /**
     * 选择月份，当前值和返回值都是 "yyyy-MM"
     */
    public static void showDateSelectDialog(Activity activity, String currentTime, DialogListener listener) {
        // The current year and month are the fallbacks used when currentTime cannot be parsed.
        Calendar calendar = Calendar.getInstance();
        int maxYear = calendar.get(Calendar.YEAR);
        int year = maxYear;
        int month = calendar.get(Calendar.MONTH) + 1;
        try {
            // A null string, a missing "-" or a non-number throws; the catch keeps the fallbacks.
            year = Integer.parseInt(currentTime.split("-")[0]);
            month = Integer.parseInt(currentTime.split("-")[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final NumberPicker npYear = new NumberPicker(activity);
        npYear.setMinValue(MIN_YEAR);
        // The upper bound is raised to the minimum year if the device clock reports an earlier
        // year, so max is never below min.
        npYear.setMaxValue(Math.max(maxYear, MIN_YEAR));
        // The parsed year is clamped into the picker range, and the month into 1 to 12, so a month
        // of 13 shows as 12.
        npYear.setValue(Math.max(MIN_YEAR, Math.min(year, maxYear)));
        final NumberPicker npMonth = new NumberPicker(activity);
        npMonth.setMinValue(1);
        npMonth.setMaxValue(12);
        npMonth.setValue(Math.max(1, Math.min(month, 12)));
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Width 0 with weight 1 gives each picker half of the row.
        layout.addView(npYear, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(npMonth, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        new AlertDialog.Builder(activity)
                .setTitle(R.string.bloodsugar_select_date)
                .setView(layout)
                .setPositiveButton(R.string.bloodsugar_ok, (dialog, which) -> {
                    if (listener != null) {
                        // Zero-padded to match the input format; for example, month 3 becomes
                        // "-03".
                        listener.onString(String.format(Locale.US, "%04d-%02d", npYear.getValue(), npMonth.getValue()));
                    }
                })
                .setNegativeButton(R.string.cancel_bt, null)
                .show();
    }

    /**
     * 只需覆盖用到的方法
     */
    public static abstract class DialogListener {
        /**
         * Empty defaults let a caller override only the callback its dialog uses.
         */
        public void onInteger(int result) {
        }

        public void onString(String result) {
        }
    }
}
