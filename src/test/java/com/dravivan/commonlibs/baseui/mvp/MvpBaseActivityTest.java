/*
 * Drives a minimal MVP screen through the Robolectric activity lifecycle, with each hook writing
 * to the shared EVENTS list, to check the order the base class calls them. View set-up runs first,
 * then initView, then the presenter's load, by which time its view is already attached. The same
 * presenter is then checked to drop its view once the controller pauses, stops and destroys the
 * activity. EVENTS is static, so @Before clears it and one test's entries cannot leak into the
 * next.
 */
package com.dravivan.commonlibs.baseui.mvp;

import com.dravivan.commonlibs.R;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** MVP base: the screen makes its presenter, attaches to it, loads, and lets go when destroyed. */
@RunWith(RobolectricTestRunner.class)
public class MvpBaseActivityTest {

    /**
     * Static so the nested activity and presenter, which Robolectric and the base class create,
     * can append without a reference to the test; plain strings let the whole order be compared
     * with one toString.
     */
    static final List<String> EVENTS = new ArrayList<>();

    public static class CountPresenter extends MvpBasePresenter<ScreenUnderTest> {
        @Override
        public void loadData() {
            // Records whether a view was attached when loading ran; the expected "load true" means
            // loadData must come after attach.
            EVENTS.add("load " + (getView() != null));
        }
    }

    /** The smallest screen on the MVP base: a layout, a presenter, a view set-up. */
    public static class ScreenUnderTest extends MvpBaseActivity<CountPresenter> {
        @Override
        protected int getLayoutResource() {
            return R.layout.activity_select_class;
        }

        @Override
        protected CountPresenter createPresenter() {
            return new CountPresenter();
        }

        @Override
        protected void beforeInitView() {
            EVENTS.add("before");
        }

        @Override
        protected void initView() {
            // "init true" shows the layout was set before initView, since listview is found in
            // that layout.
            EVENTS.add("init " + (findViewById(R.id.listview) != null));
        }
    }

    @Before
    public void startSdk() {
        // the SDK as the application starts it (once per process)
        YueyunClient.init(RuntimeEnvironment.getApplication(), "1", "0", false);
        EVENTS.clear();
    }

    @Test
    public void screenAttachesItsPresenterLoadsAndDetachesOnDestroy() {
        ActivityController<ScreenUnderTest> controller = Robolectric.buildActivity(ScreenUnderTest.class).setup();
        ScreenUnderTest screen = controller.get();
        CountPresenter presenter = screen.mPresenter;

        // The base class calls beforeInitView, then initView, then the presenter's load.
        assertEquals("[before, init true, load true]", EVENTS.toString());
        assertSame(screen, presenter.getView());
        assertTrue(presenter.isViewAttached());

        // Destroy is reached through pause and stop, as in a real lifecycle; the presenter
        // reference kept above lets its detach be checked afterwards.
        controller.pause().stop().destroy();
        assertFalse(presenter.isViewAttached());
    }
}
