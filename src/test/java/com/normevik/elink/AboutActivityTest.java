/*
 * Opens the About screen and checks its version line, that a click on the ICP line starts a
 * browser view of the registry site, and that each of the two clickable titles in the agreement
 * text starts WebViewActivity with a URL. The started page is then run, and its visible text must
 * be the title and the URL. Started intents are read one at a time from the application shadow, so
 * each click is followed by exactly one read.
 */
package com.normevik.elink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.normevik.elink.activity.WebViewActivity;
import com.normevik.elink.tools.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * About: the version, the ICP link, and the agreement and privacy pages shown in WebViewActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aboutShowsTheVersionAndOpensTheIcpSiteAndTheAgreementPages() throws Exception {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Expected as the version label, a colon, then "V" and the version name.
        assertEquals(app.getString(R.string.version) + ":V1.2.14", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());

        TextView icp = about.findViewById(R.id.tv_app_icp);
        assertEquals(AppConfig.APP_ICP, icp.getText().toString());
        icp.performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://beian.miit.gov.cn/", browser.getDataString());

        TextView all = about.findViewById(R.id.tv_about_all);
        Spanned text = (Spanned) all.getText();
        // Titles and page files are paired by index, so the i-th title must open the i-th file.
        String[] titles = {app.getString(R.string.service_agreemen), app.getString(R.string.privacy_policy)};
        String[] pages = {"service_agreement.html", "PrivacyPolicy.html"};
        for (int i = 0; i < titles.length; i++) {
            // The span is looked up at the title's first character, so the title must occur in the
            // text and be covered by a ClickableSpan there.
            int at = text.toString().indexOf(titles[i]);
            text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(all);
            Intent web = shadowOf(app).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            // Runs the started intent to a live activity so its views can be read.
            Activity page = StartApp.run(web);
            StringBuilder shown = new StringBuilder();
            StartApp.visibleText(page.getWindow().getDecorView(), shown);
            // visibleText ends each shown text with a newline, so the page must show exactly the
            // title and then the URL.
            assertEquals(titles[i] + "\n" + web.getStringExtra("url") + "\n", shown.toString());
            assertTrue(web.getStringExtra("url").endsWith(pages[i]));
        }
    }
}
