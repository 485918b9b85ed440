package com.lanvoro.android.ui.data.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvoro.android.TestSupport;
import com.lanvoro.android.entity.UserEntity;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.util.Md5Utils;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** F5: a repository call goes through ApiClient to the replacement server and back. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    @Before
    public void setUp() {
        TestSupport.serverUp();
    }

    @Test
    public void aRepositoryCallComesBackAsTheEntity() {
        AtomicReference<UserEntity> user = new AtomicReference<>();
        ServiceProvider.getUserLoginService().loginByAccount(TestSupport.MOBILE, Md5Utils.md5(TestSupport.PASSWORD))
                .subscribe(user::set);
        TestSupport.waitFor(() -> user.get() != null);

        assertEquals("小蓝", user.get().getNick_name());
        assertEquals(TestSupport.MOBILE, user.get().getMobile());
        assertFalse(user.get().getUid().isEmpty());
        assertFalse(user.get().getToken().isEmpty());
    }

    @Test
    public void theServersMsgReachesTheCaller() {
        AtomicReference<Throwable> error = new AtomicReference<>();
        ServiceProvider.getAppUpdateService().checkMobile(TestSupport.MOBILE)
                .subscribe(new CallbackSubscriber<>(new RequestCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            error.set(e);
                        }
                    }
                }));
        TestSupport.waitFor(() -> error.get() != null);
        assertEquals("该手机号已注册", error.get().getMessage());
        assertTrue(error.get() instanceof RuntimeException);
    }
}
