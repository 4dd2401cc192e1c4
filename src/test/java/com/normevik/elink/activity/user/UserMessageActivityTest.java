/*
 * Opens MainActivity, switches to the Me tab and taps the message icon. It then builds the started
 * intent with StartApp.run to check that the message centre shows only its title and an empty
 * list.
 */
package com.normevik.elink.activity.user;

import static com.normevik.elink.tools.Accounts.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.elink.tools.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The message centre, opened from the icon of the "Me" tab.
 */
@RunWith(RobolectricTestRunner.class)
public class UserMessageActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theMessageIconOpensTheEmptyMessageCentre() throws Exception {
        View root = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        // The message icon is on the Me tab, so that tab is selected first.
        click(root, R.id.rb_main_me);
        click(root, R.id.img_me_user_messae);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Robolectric only records the started intent; StartApp.run builds the activity from it.
        Activity messages = StartApp.run(intent);

        assertEquals(UserMessageActivity.class, messages.getClass());
        StringBuilder shown = new StringBuilder();
        StartApp.visibleText(messages.getWindow().getDecorView(), shown);
        // The only visible text is the title, so no message rows or other text are shown.
        assertEquals(app.getString(R.string.message_center_txt) + "\n", shown.toString());
        // The message list's adapter holds no items.
        assertEquals(0, ((RecyclerView) messages.findViewById(R.id.rv_me_message)).getAdapter().getItemCount());
    }
}
