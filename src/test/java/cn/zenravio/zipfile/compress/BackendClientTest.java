package cn.zenravio.zipfile.compress;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import backend.BackendServer;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.UserFeedbackListBean;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The backend client as the app joins it (ApiService2 -> ZipApiRepository -> Apis over OkHttp)
 * against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackendClientTest {
    private BackendServer server;
    private ApiService api;

    @Before
    public void setUp() {
        server = BackendServer.start();
        server.addUser("tester", "secret");
        api = ApiService2.getInstance();
    }

    /** Account login, then sign-in with its openid, stored as LoginPopup.saveLoginInfo does. */
    private void logIn() {
        String openid = api.getLoginAudit("tester", "secret").blockingFirst().getData().getopenid();
        LoginBean login = api.login("2", "tester", "男", "", "", "", openid, "").blockingFirst().getData();
        UserPrefs.putPref("token", login.getToken());
        UserPrefs.putPref("user_id", login.getUser_id());
    }

    @Test
    public void feedbackAddedIsListed() {
        logIn();
        assertEquals(BaseResponse.SUCCESS, api.submitRecord("zip fails", "qq 123").blockingFirst().getStatus());

        List<UserFeedbackListBean> list = api.userFeedbackList("1").blockingFirst().getData();
        assertEquals(1, list.size());
        assertEquals("zip fails", list.get(0).getContent());
        assertEquals("qq 123", list.get(0).getContact());
    }

    @Test
    public void heldUserLogsInAndAWrongPasswordFailsWithTheServersMessage() {
        logIn();
        assertEquals("tester", api.getUserDetail().blockingFirst().getData().getNickname());

        api.getLoginAudit("tester", "wrong").compose(RxTransformers.handleResult())
                .test().awaitDone(10, TimeUnit.SECONDS).assertErrorMessage("账号或密码错误");
    }
}
