/*
 * Drives CommonCallbackResponseHandler by hand with written bodies and checks its branches. A
 * waiting request shows a dialog, closes it on any answer, finishes the page on success and
 * otherwise toasts the server's message. Answers that arrive after the handler's fragment was
 * removed change nothing. A loading request whose page cannot load, through a server error or a
 * stopped server, shows the network error layout, and clicking that layout retries once the server
 * is back.
 */
package com.melvodor.business;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.melvodor.business.activity.MyToolBarActivity;
import com.melvodor.business.base.BaseProgressFragment;
import com.melvodor.business.common.MyPageHelper;
import com.melvodor.business.http.handler.CommonCallbackResponseHandler;
import com.melvodor.business.http.handler.MyBaseHttpResponseHandler.HandlerType;
import com.offroader.view.EmptyLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The branches of the response handler that the app's requests go through. */
public class ResponseHandlerTest extends AppTest {

    /**
     * Set by each waitingHandler call, so checks after a call refer to the page that call opened.
     */
    private MyToolBarActivity page;

    /**
     * Each call opens a new feedback page and binds a new handler to its fragment; onStart with
     * HandlerType.waitting is what shows the wait dialog the tests check.
     */
    private CommonCallbackResponseHandler waitingHandler() {
        page = openPage(MyPageHelper.accountFeedback, null);
        CommonCallbackResponseHandler handler = new CommonCallbackResponseHandler();
        handler.init((BaseProgressFragment) page.getCurrentFragment());
        handler.setHandlerType(HandlerType.waitting);
        handler.onStart();
        return handler;
    }

    @Test
    public void waitingRequestDealsWithSuccessOnlyAndClosesItsDialog() {
        CommonCallbackResponseHandler handler = waitingHandler();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // A non-zero result_code is a failure: its message becomes a toast, the dialog closes and
        // the page stays open.
        handler.onSuccess(200, null, "{\"result_code\":1,\"result_msg\":\"提交失败\"}");
        assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
        assertFalse(wait.isShowing());
        assertFalse(page.isFinishing());

        // result_code 0 is success, which finishes the page.
        waitingHandler().onSuccess(200, null, "{\"result_code\":0}");
        assertTrue(page.isFinishing());

        // Even a body that cannot be read as an answer must close the dialog.
        waitingHandler().onSuccess(200, null, ""); // an empty body
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void answerForADetachedPageIsDropped() {
        CommonCallbackResponseHandler handler = waitingHandler();
        Fragment fragment = page.getCurrentFragment();
        // commitNow removes the fragment at once, so it is detached before either answer is handed
        // in.
        page.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // Clears earlier toasts, so a null latest toast proves the handler showed none.
        ShadowToast.reset();
        handler.onSuccess(200, null, "{\"result_code\":1,\"result_msg\":\"提交失败\"}");
        handler.onSuccess(200, null, "{\"result_code\":0}");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }

    @Test
    public void loadingRequestShowsTheNetworkErrorAndRetries() throws Exception {
        loginAs("u1001");
        Bundle args = new Bundle();
        args.putString("order_id", "o9999"); // the server answers 订单不存在
        page = openPage(MyPageHelper.orderDetail, args);
        // A server answer of failure for the order still ends in the network error layout; the
        // looper is run until its state says so.
        waitFor(() -> ((EmptyLayout) page.findViewById(R.id.error_layout)).getErrorState() == EmptyLayout.NETWORK_ERROR);
        idleFor(100);
        assertTrue(page.findViewById(R.id.error_layout).isShown());

        args.putString("order_id", "o1001");
        // With the server stopped, requests fail as with no connection; the finally restarts it on
        // the same port so the retry and later tests reach it.
        serverDown();
        try {
            page = openPage(MyPageHelper.orderDetail, args);
            final EmptyLayout errorLayout = (EmptyLayout) page.findViewById(R.id.error_layout);
            waitFor(() -> errorLayout.getErrorState() == EmptyLayout.NETWORK_ERROR);
            assertTrue(errorLayout.isShown());
        } finally {
            serverUp();
        }
        // The click retries the load; the layout hiding means the order arrived.
        page.findViewById(R.id.error_layout).performClick();
        waitFor(() -> !page.findViewById(R.id.error_layout).isShown());
        String shown = ((TextView) page.findViewById(R.id.tv_service_name)).getText().toString();
        // Only the end of the text is compared with the server's name for o1001, so any text
        // before the name does not matter.
        assertTrue(shown, shown.endsWith(server.order("o1001").get("name").getAsString()));
    }
}
