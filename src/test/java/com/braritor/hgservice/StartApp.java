/*
 * Prints the app's start screen as text instead of asserting. It starts AppHost and lists the four
 * tab labels, with a star on the current tab. It then shows that tab, waits for the reply, and
 * prints its visible texts, the latest toast and every AlertDialog still showing.
 */
package com.braritor.hgservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README): starts the back-end stand-in and HGMainActivity in Robolectric, does the tab
 * host's part for the home tab and prints what the screen shows. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        TabHost tabs = host.main.getTabHost();
        StringBuilder labels = new StringBuilder("Tabs:");
        for (String tag : new String[] {"home", "profile", "archive", "informations"}) {
            View indicator = shadowOf(shadowOf(tabs).getSpecByTag(tag)).getIndicatorAsView();
            // The label is the TextView with id 101 in each tab's indicator, the same view that
            // StartTest checks.
            labels.append(tabs.getCurrentTabTag().equals(tag) ? "  *" : "  ").append(((TextView) indicator.findViewById(101)).getText());
        }
        System.out.println(labels);
        // The current tab's decor view is kept so that it can be printed after the reply has
        // arrived.
        View screen = host.show(tabs.getCurrentTab()).getWindow().getDecorView();
        AppHost.awaitReply();
        print(screen);
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog) {
                System.out.println("Dialog:");
                print(dialog.getWindow().getDecorView());
            }
        }
    }

    /** Prints the visible texts below view, buttons in brackets. */
    private static void print(View view) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Button is tested before TextView because Button extends TextView; in the other order,
        // buttons would print without brackets or the disabled note.
        if (view instanceof Button) {
            System.out.println("  [" + ((Button) view).getText() + "]" + (view.isEnabled() ? "" : " (disabled)"));
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // The loop condition also tests for ViewGroup, so leaf views end the recursion.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
