/*
 * Opens the grab-agreement list from the My tab, checks that each row opens its web page with the
 * right title and URL, then drives the "download all" mail form through an empty submit and a
 * filled one.
 */
package com.melvodor.business;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;

import com.melvodor.business.activity.MyToolBarActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.melvodor.business.MyTabJobTest.clickRow;
import static com.melvodor.business.MyTabJobTest.myTab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The grab agreements open their web pages; "全部下载" has the server e-mail them. */
public class AgreementJobTest extends AppTest {

    @Test
    public void agreementsOpenTheirPagesAndAreSentByEmail() throws Exception {
        // Opens the main page logged in as user u1001, using the MyTabJobTest helper.
        Activity main = myTab("u1001");
        main.findViewById(R.id.rl_grab_oder_read).performClick();
        Activity read = follow(main);
        // The download-all action must be the toolbar's first menu item.
        assertEquals("全部下载", ((MyToolBarActivity) read).getToolBar().getMenu().getItem(0).getTitle().toString());
        AbsListView list = read.findViewById(R.id.listview);
        String[] names = {"居家护理服务知情同意书", "静脉输液知情同意书"};
        // Row i must load /agreements/(i+1).html on the test server, so the second row, 静脉输液知情同意书,
        // expects /agreements/2.html.
        for (int i = 0; i < names.length; i++) {
            clickRow(list, names[i]);
            MyToolBarActivity web = (MyToolBarActivity) follow(read);
            assertEquals(names[i], web.getCustomTitle().getText().toString());
            assertEquals(server.domain() + "/agreements/" + (i + 1) + ".html",
                    shadowOf((WebView) web.findViewById(R.id.reading_webview)).getLastLoadedUrl());
        }

        shadowOf(read).clickMenuItem(R.id.id_menu_question_add_right);
        // The download menu opens the mail form as a new activity, picked up by follow.
        Activity mail = follow(read);
        shadowOf(mail).clickMenuItem(R.id.id_menu_question_add_right);
        // Submitting with the field still empty must only show this toast and send nothing.
        assertEquals("请先填写内容", ShadowToast.getTextOfLatestToast());
        ((EditText) mail.findViewById(R.id.et_content)).setText("lijing@example.com");
        shadowOf(mail).clickMenuItem(R.id.id_menu_question_add_right);
        // The request goes out asynchronously, so the test runs the main looper until the server
        // has received one containing the entered address.
        waitFor(() -> server.emailRequests().contains("lijing@example.com"));
    }
}
