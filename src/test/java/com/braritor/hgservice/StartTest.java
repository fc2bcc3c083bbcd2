/*
 * Checks the start of HGMainActivity under Robolectric. It covers the four tabs with their labels,
 * icons and activities, and the first-launch flag tied to the stored version code. It also covers
 * the informations tab's HTML imprint before and after the configuration arrives, and the relaunch
 * of the app when a stopped tab comes back. Each test builds a fresh AppHost, and show(0) followed
 * by awaitReply is how tests let the configuration load before checking what depends on it.
 */
package com.braritor.hgservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.braritor.hgservice.controller.ArchiveActivity;
import com.braritor.hgservice.controller.HGMainActivity;
import com.braritor.hgservice.controller.HomeActivity;
import com.braritor.hgservice.controller.InformationsActivity;
import com.braritor.hgservice.controller.ProfileActivity;
import com.braritor.hgservice.model.ApplicationConfiguration;
import com.braritor.hgservice.model.PersistanceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start, the informations tab and the periodic update. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsFourTabsAndOpensOnHome() throws Exception {
        AppHost host = new AppHost();
        TabHost tabs = host.main.getTabHost();
        String[] tags = {"home", "profile", "archive", "informations"};
        int[] labels = {R.string.home, R.string.profile, R.string.archive, R.string.informations};
        Class<?>[] activities = {HomeActivity.class, ProfileActivity.class, ArchiveActivity.class,
                InformationsActivity.class};
        for (int i = 0; i < tags.length; i++) {
            TabHost.TabSpec spec = shadowOf(tabs).getSpecByTag(tags[i]);
            View indicator = shadowOf(spec).getIndicatorAsView();
            // Each indicator holds the label TextView (id 101) and the icon ImageView (id 100);
            // the spec's content intent names the tab's activity.
            assertEquals(host.main.getString(labels[i]), ((TextView) indicator.findViewById(101)).getText());
            assertNotNull(((ImageView) indicator.findViewById(100)).getDrawable());
            assertEquals(activities[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
        }
        assertEquals(0, tabs.getCurrentTab());
        assertTrue(host.showCurrent() instanceof HomeActivity);
    }

    @Test
    public void onlyAChangedVersionCodeMarksAFirstLaunch() throws Exception {
        HGMainActivity main = new AppHost().main;
        // With the flag cleared and the current version code stored, a new start must not mark a
        // first launch.
        PersistanceManager.setFirstLaunch(false, main);
        ApplicationConfiguration.getInstance(main).updateVersionCode();
        main = new AppHost().main;
        assertFalse(PersistanceManager.firstLaunch(main));

        // Overwriting versionCode in settingsFile makes the stored code differ from the current
        // one, so the next start marks a first launch again.
        RuntimeEnvironment.getApplication().getSharedPreferences("settingsFile", 0).edit()
                .putInt("versionCode", 0).commit();
        main = new AppHost().main;
        assertTrue(PersistanceManager.firstLaunch(main));
    }

    @Test
    public void informationsShowTheImprintAsHtmlWithLinks() throws Exception {
        AppHost host = new AppHost();
        InformationsActivity informations = host.show(3);
        TextView text = informations.findViewById(R.id.legal_text);
        // Before any configuration arrives, the text is the bundled legal_text resource rendered
        // from HTML.
        assertEquals(Html.fromHtml(informations.getString(R.string.legal_text)).toString(), text.getText().toString());

        host.show(0);
        AppHost.awaitReply();
        host.show(3);
        // After the reply, the imprint comes from the IMPRINTTEXT setting, its first link is the
        // example imprint URL, and LinkMovementMethod makes that link clickable.
        String imprint = AppHost.setting(null, "IMPRINTTEXT");
        assertEquals(Html.fromHtml(imprint).toString(), text.getText().toString());
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals("https://www.example.com/impressum", links[0].getURL());
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
    }

    @Test
    public void aTabBackFromStoppedRelaunchesTheAppOnlyWhenAReloadIsDue() throws Exception {
        AppHost host = new AppHost();
        host.show(3);
        ActivityController<?> informations = host.tab(3);
        // Pause, stop, restart and resume play a return to the stopped tab; before any
        // configuration has loaded, this starts HGMainActivity with FLAG_ACTIVITY_CLEAR_TOP.
        informations.pause().stop().restart().resume();
        Intent relaunch = shadowOf(informations.get()).getNextStartedActivity();
        assertEquals(HGMainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Once the configuration has loaded through the home tab, the same cycle starts no
        // activity.
        host.show(0);
        AppHost.awaitReply();
        host.show(3);
        informations.pause().stop().restart().resume();
        assertNull(shadowOf(informations.get()).getNextStartedActivity());
    }
}
