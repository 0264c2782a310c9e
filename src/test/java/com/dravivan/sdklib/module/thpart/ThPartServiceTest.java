/*
 * Exercises point-to-point third-party data through a minimal module. Service sends under third
 * mid 7 and Process handles the same id, and both hand back Share.INSTANCE as their shared state.
 * A send made while logged in as one account returns the sent text as the answer's data, and the
 * server pushes it to the recipient. The recipient's handleMsgPush records the text and the
 * sender, and the test logs in as the recipient and polls those lists. Service and Process are
 * built once and kept in static fields across tests, and the test expects ThPartManager.getService
 * to return that same Service.
 */
package com.dravivan.sdklib.module.thpart;

import com.dravivan.sdklib.module.friend.SocialTestSupport;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;
import com.dravivan.sdklib.yueyunsdk.common.service.RspHandle;
import com.dravivan.sdklib.yueyunsdk.thpart.base.ThPartBaseService;
import com.dravivan.sdklib.yueyunsdk.thpart.base.ThPartBaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.thpart.base.ThPartBaseServiceShare;
import com.dravivan.sdklib.yueyunsdk.thpart.service.ThPartManager;
import com.lx.server.LxServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.dravivan.sdklib.module.friend.SocialTestSupport.account;
import static com.dravivan.sdklib.module.friend.SocialTestSupport.login;
import static com.dravivan.sdklib.module.friend.SocialTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

/**
 * Job 4: third-party data between two accounts through a module built on ThPartBaseService and
 * ThPartBaseServiceProcess, as a developer's module (e.g. business.thpartdemo) is.
 */
@RunWith(RobolectricTestRunner.class)
public class ThPartServiceTest {
    /**
     * One id used by getThirdMid, getServiceId and sendP2p, so sending and receiving go through
     * the same third mid.
     */
    static final int THIRD_MID = 7;

    /**
     * A single share instance returned by both Service and Process, so the two halves see the same
     * shared state.
     */
    static final class Share extends ThPartBaseServiceShare {
        static final Share INSTANCE = new Share();
    }

    static final class Service extends ThPartBaseService {
        @Override
        public int getThirdMid() {
            return THIRD_MID;
        }

        @Override
        public ThPartBaseServiceShare getServiceShare() {
            return Share.INSTANCE;
        }

        /**
         * Sends text to the account with iid to under THIRD_MID; the send answer comes back
         * through cb.
         */
        void send(int to, String text, INotifyCallBack cb) {
            sendP2p(THIRD_MID, to, text, cb);
        }
    }

    static final class Process extends ThPartBaseServiceProcess {
        /**
         * Texts and sender ids are appended in pairs under the lock on received, so the same index
         * in both lists refers to one push.
         */
        final List<String> received = new ArrayList<>();
        final List<Integer> senders = new ArrayList<>();

        @Override
        public BaseServiceShare getServiceShare() {
            return Share.INSTANCE;
        }

        @Override
        public int getServiceId() {
            return THIRD_MID;
        }

        @Override
        public void onStatusChanged() {
        }

        @Override
        protected void syncModuleData() {
        }

        /**
         * On success the answer's data is the request param, which the tests expect to equal the
         * text that was sent.
         */
        @Override
        public void handleSendMsg(RspParam rspParam) {
            commonHandle(rspParam, new RspHandle() {
                @Override
                public Object onSuccess() {
                    return rspParam.getParam();
                }
            });
        }

        @Override
        public void handleMsgPush(RspParam rspParam) {
            // Pushes can arrive on a thread other than the test's, so both lists change together
            // under the received lock that the waits also take.
            synchronized (received) {
                received.add(rspParam.getParam());
                senders.add(rspParam.getFiid());
            }
        }
    }

    private static Service service;
    private static Process process;

    @Before
    public void setUp() {
        SocialTestSupport.start();
        // The pair is created only on the first test; later tests reuse the same instances, which
        // the assertSame check relies on.
        if (service == null) {
            service = new Service();
            process = new Process();
        }
    }

    @Test
    public void pointToPointDataReachesTheOtherAccount() {
        LxServer.Account alice = account("13900000601", "Alice");
        LxServer.Account bob = account("13900000602", "Bob");
        assertSame(service, ThPartManager.getService());
        login(alice);
        UIData sent = SocialTestSupport.<UIData>call(cb -> service.send(bob.iid, "<r>ping</r>", cb));
        assertEquals(0, sent.getErrorCode());
        assertEquals("<r>ping</r>", sent.getData());

        login(bob);
        waitUntil(() -> {
            synchronized (process.received) {
                return process.received.contains("<r>ping</r>");
            }
        });
        // Finds the sender recorded at the same index as the text, which matches because both
        // lists are appended together.
        assertEquals(alice.iid, (int) process.senders.get(process.received.indexOf("<r>ping</r>")));
    }

    @Test
    public void dataForAnUnknownUserFails() {
        login(account("13900000603", "Carol"));
        // 999999 is an id for which no account is created in these tests; the send must come back
        // with a non-zero error code.
        UIData sent = SocialTestSupport.<UIData>call(cb -> service.send(999999, "<r>x</r>", cb));
        assertNotEquals(0, sent.getErrorCode());
    }

    @Test
    public void dataWithAQuoteArrivesUnchanged() {
        LxServer.Account alice = account("13900000604", "Alice");
        LxServer.Account bob = account("13900000605", "Bob");
        login(alice);
        // Quotes inside the payload must survive the trip, so the wait below matches the exact
        // string with its quotes.
        assertEquals(0, SocialTestSupport.<UIData>call(cb -> service.send(bob.iid, "<r>say \"hi\"</r>", cb)).getErrorCode());

        login(bob);
        waitUntil(() -> {
            synchronized (process.received) {
                return process.received.contains("<r>say \"hi\"</r>");
            }
        });
    }
}
