/*
 * Puts UserDataBodyFatTypeAdapter in a horizontal RecyclerView inside a plain activity and checks
 * its chips. At the start only the first chip's indicator is visible. A tap on the third chip must
 * report position 2 to the click listener, hide the first indicator and show the third, and give
 * the third chip's text the theme green colour. Main-looper idles after setting the content and
 * after the click let the list lay out and rebind before views are read.
 */
package com.normevik.elink.activity.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.activity.data.adapter.UserDataBodyFatTypeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The row of body-fat type chips: the first is selected at the start, a tapped one is reported and takes the
 * highlight.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDataBodyFatTypeAdapterTest {

    @Test
    public void aTappedChipIsReportedAndTakesTheHighlight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView chips = new RecyclerView(activity);
        chips.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        UserDataBodyFatTypeAdapter adapter = new UserDataBodyFatTypeAdapter(activity, new String[]{"Weight", "BMI", "Body fat"});
        // A one-element array so the lambda can store the reported position; -1 means nothing was
        // reported.
        int[] tapped = {-1};
        adapter.setOnItemClickListener(position -> tapped[0] = position);
        chips.setAdapter(adapter);
        activity.setContentView(chips);
        // Lets the RecyclerView lay out; before this getChildAt returns no rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, chips.getChildAt(0).findViewById(R.id.adapter_history_instruction).getVisibility());

        // The click goes on the chip's container view, not on its text.
        chips.getChildAt(2).findViewById(R.id.adapter_history).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, tapped[0]);
        // The old indicator is expected INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, chips.getChildAt(0).findViewById(R.id.adapter_history_instruction).getVisibility());
        assertEquals(View.VISIBLE, chips.getChildAt(2).findViewById(R.id.adapter_history_instruction).getVisibility());
        assertEquals(activity.getColor(R.color.theme_green),
                ((TextView) chips.getChildAt(2).findViewById(R.id.adapter_history_tv)).getCurrentTextColor());
    }
}
