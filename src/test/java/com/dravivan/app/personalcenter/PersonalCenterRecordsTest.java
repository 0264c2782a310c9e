/*
 * Tests the personal centre's record screens under Robolectric, mostly reaching them through meTab
 * and openFrom. Data is seeded through the SDK services and the LxServer modules (PropertyModule,
 * ClassModule). Screens are then checked by their texts, their adapters and the intents they
 * start. classWithChild builds a teacher's class containing a parent's child and leaves the parent
 * logged in. The sign-up tests build on it and call pickChild, pickFirstClass and clipAlbumPhoto
 * in that order. Web pages are driven by calling their "organization" script interface through
 * reflection in script(). Results between screens are replayed with receiveResult, because each
 * activity is built on its own.
 */
package com.dravivan.app.personalcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravivan.app.AppTestSupport;
import com.dravivan.app.R;
import com.dravivan.app.main.MainActivity;
import com.dravivan.commonlibs.audio.Mp3PlayerWrapper;
import com.dravivan.org.mvp.contentdetail.OrgArticleDetailActivity;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;
import com.dravivan.sdklib.yueyunsdk.classes.IClassService;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.MyAboutUser;
import com.dravivan.sdklib.yueyunsdk.classes.entities.SchoolEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.OrgPublishFileParam;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArticalListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lx.server.ClassModule;
import com.lx.server.LxServer;
import com.lx.server.PropertyModule;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.dravivan.app.AppTestSupport.call;
import static com.dravivan.app.AppTestSupport.nextStarted;
import static com.dravivan.app.AppTestSupport.open;
import static com.dravivan.app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal centre's records: property, sign-ups, browsing history, music and the child picker. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterRecordsTest {

    /** The "me" tab of the main screen, as the app opens it. */
    private static MainActivity meTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        // Carries out the fragment change caused by the tab click right away, so the me tab's
        // views can be found at once.
        main.getSupportFragmentManager().executePendingTransactions();
        return main;
    }

    /**
     * Taps the view, then opens whichever activity that tap started. The result type comes from
     * the caller's variable.
     */
    private static <T extends Activity> T openFrom(Activity from, int id) {
        from.findViewById(id).performClick();
        return open(nextStarted(from));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        // Searches the whole window, so views in the title bar and in the content are both found.
        return text(screen.getWindow().getDecorView(), id);
    }

    /** My property: the totals and the newest 20 records, then the older ones when the list asks for more. */
    @Test
    public void myPropertyShowsTotalsAndPagesTheRecords() {
        LxServer.Account a = AppTestSupport.newAccount();
        AppTestSupport.login(a);
        // Each of the 25 grants has its own title and content with its day number, so row order
        // can be checked by text.
        for (int i = 1; i <= 25; i++) {
            PropertyModule.grant(a.iid, 1, 0, 2, 1000L * i, "signed in on day " + i, "day " + i);
        }
        MyPropertyActivity screen = openFrom(meTab(), R.id.rl_property);
        // Polls on the first total because it is filled in only when the first page's answer
        // arrives.
        waitUntil(() -> "25".equals(text(screen, R.id.tv_jin)));
        assertEquals("0", text(screen, R.id.tv_yin));
        // 25 grants give a total of 25 in tv_jin and 50 in tv_tong: 1 and 2 per grant, as the
        // grant calls pass them.
        assertEquals("50", text(screen, R.id.tv_tong));
        SuperRecyclerView list = (SuperRecyclerView) screen.findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = list.getAdapter();
        // The first page holds 20 of the 25 records.
        waitUntil(() -> adapter.getItemCount() == 20);
        // The newest record, day 25, comes first at row 0.
        assertEquals("day 25", text(row(list, 0), R.id.tv_title));
        assertEquals("signed in on day 25", text(row(list, 0), R.id.tv_content));

        // Scrolling to row 19, the last one loaded, asks for the next page. The 5 remaining
        // records bring the count to 25, with day 1 last.
        list.getRecyclerView().scrollToPosition(19);
        waitUntil(() -> adapter.getItemCount() == 25);
        assertEquals("day 1", text(row(list, 24), R.id.tv_title));
        // later pages leave the totals as the first answer gave them
        assertEquals("25", text(screen, R.id.tv_jin));
    }

    /**
     * Creates and binds a fresh holder instead of reading a laid-out child, so any position can be
     * checked. This assumes every row has view type 0.
     */
    @SuppressWarnings("unchecked")
    private static View row(SuperRecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list.getRecyclerView(), 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Browsing history: the articles read, newest first; a row opens the article, clearing empties the list. */
    @Test
    public void browsingHistoryListsOpensAndClears() {
        AppTestSupport.login(AppTestSupport.newAccount());
        UIData made = call(cb -> YueyunClient.getOrgService().reqCreateOrganize("Garden Club", "plants", "logo1", cb));
        assertEquals(0, made.getErrorCode());
        String orgId = null;
        // Keeps the id of the last valid organisation with that name. It stays null if none
        // matches.
        for (OrgEntity e : YueyunClient.getOrgService().getALLValidateOrgs()) {
            orgId = "Garden Club".equals(e.getOrgName()) ? e.getOrgId() : orgId;
        }
        Artical first = publish("Tulips", orgId);
        Artical second = publish("Roses", orgId);
        // the featured list brings the articles' details; reading one adds it to the history
        ContentArticalListCallback featured = call(cb -> YueyunClient.getContentService().getContentArticals(0, 0, 0, true, cb));
        assertEquals(0, featured.getErrorCode());
        YueyunClient.getOrgService().addBrowHistory(first.getContentId(), first.getPubTime());
        // Waits until the clock moves past readAt, so the two history entries get different times
        // and a fixed order.
        long readAt = System.currentTimeMillis();
        waitUntil(() -> System.currentTimeMillis() > readAt);
        YueyunClient.getOrgService().addBrowHistory(second.getContentId(), second.getPubTime());

        BorwHistoryActivity screen = openFrom(meTab(), R.id.borw_history);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list)).getRefreshableView();
        // The wrapped adapter counts header and footer views too, so they are subtracted to get
        // the data rows.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        View newest = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Roses", text(newest, R.id.tv_title1));
        assertEquals("Garden Club", text(newest, R.id.tv_publish_name1));
        // The newest row shows tv_look_time, while the second row hides it.
        assertEquals(View.VISIBLE, newest.findViewById(R.id.tv_look_time).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list)
                .findViewById(R.id.tv_look_time).getVisibility());

        // The first data row's position comes after the headers, so the click uses
        // getHeaderViewsCount().
        list.performItemClick(newest, list.getHeaderViewsCount(), 0);
        Intent article = nextStarted(screen);
        assertEquals(OrgArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(second.getContentId(), article.getStringExtra("ARTICAL_ID"));
        assertEquals("Roses", article.getStringExtra(OrgArticleDetailActivity.TITLE));

        titleRight(screen);
        // The clear action asks for confirmation. After confirming, both the list and the stored
        // history must be empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_btn).performClick();
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals(0, YueyunClient.getOrgService().queryNextArticals(0).size());
    }

    /** An article read before its details are stored locally still shows in the history. */
    @Test
    public void browsingHistoryKeepsAnArticleWithoutDetails() {
        AppTestSupport.login(AppTestSupport.newAccount());
        // An id never stored as article details, with pub time 1, still adds one history entry.
        YueyunClient.getOrgService().addBrowHistory("not-loaded-yet", 1);
        assertEquals(1, YueyunClient.getOrgService().queryNextArticals(0).size());
    }

    /** An article with a cover picture and a line of text, published through the article service. */
    private static Artical publish(String title, String orgId) {
        // nanoTime in the name keeps the cover files of separate calls apart.
        String name = "cover" + System.nanoTime() + ".jpg";
        try (FileOutputStream out = new FileOutputStream(YFileHelper.newFileByName(name))) {
            // The cover's bytes are plain text, and the publish call below must still succeed with
            // them.
            out.write(("picture " + name).getBytes());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        OrgPublishFileParam words = new OrgPublishFileParam();
        words.setFileType(9);
        // This word entry carries the article's line of text, next to the cover file passed
        // separately.
        words.setWord("About " + title);
        UIData done = call(cb -> YueyunClient.getArticalService().reqPubArticle(1, title,
                new FileParam(YFileHelper.getFileIdByName(name), name, 1),
                Collections.<FileParam>singletonList(words), 0, orgId, "", "Author", cb));
        assertEquals(0, done.getErrorCode());
        // The published article is returned so callers can use its content id and pub time.
        return done.getData();
    }

    private static IClassService cls() {
        return YueyunClient.getClassSercice();
    }

    private static List<MyAboutUser> myChildren() {
        List<MyAboutUser> children = new ArrayList<>();
        cls().queryMyAboutUser(children);
        return children;
    }

    private static boolean inMyClasses(int classId) {
        List<ClassEntity> mine = new ArrayList<>();
        cls().queryMyClass(mine);
        for (ClassEntity e : mine) {
            if (e.getClassID() == classId) {
                return true;
            }
        }
        return false;
    }

    /** A teacher's class and a parent (logged in at the end) whose child is in it. */
    private static int classWithChild(String className, String child) {
        LxServer.Account teacher = AppTestSupport.newAccount();
        LxServer.Account parent = AppTestSupport.newAccount();
        AppTestSupport.login(teacher);
        // Takes the first school found for the search text, so at least one match must exist.
        List<SchoolEntity> schools = AppTestSupport.<UIData>call(cb -> cls().searchSchool("Primary", cb)).getData();
        UIData made = AppTestSupport.<UIData>call(cb -> cls().createClass(schools.get(0).getSchoolID(), className,
                "2024-09", "一年级", 1, 1, cb));
        assertEquals(0, made.getErrorCode());
        int classId = made.<ClassEntity>getData().getClassID();
        // Switches to the parent before binding, so the child belongs to the parent's account.
        AppTestSupport.login(parent);
        assertEquals(0, AppTestSupport.<UIData>call(cb -> cls().bindingNewStudent(classId, child, "Mum", cb)).getErrorCode());
        // Starts a class list sync with no callback, then polls until both the child and the class
        // are stored locally.
        cls().syncClassList(null);
        // size() == 1 expects the new parent to have exactly this one child.
        waitUntil(() -> myChildren().size() == 1 && inMyClasses(classId));
        return classId;
    }

    /** Calls a method of the page's script interface, as the page's script does. */
    private static void script(Activity page, String method, String... args) {
        // Uses the first WebView found depth-first in the page's window.
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        // The page registers its interface under the name "organization", and the shadow returns
        // that object.
        Object organization = shadowOf(web).getJavascriptInterface("organization");
        try {
            // Every parameter type is String, matching the varargs. A method with any other
            // signature is not found and ends as an AssertionError.
            Class<?>[] types = new Class<?>[args.length];
            Arrays.fill(types, String.class);
            Method m = organization.getClass().getMethod(method, types);
            // Needed when the interface's class is not public, even though getMethod only returns
            // public methods.
            m.setAccessible(true);
            // The cast to Object[] spreads the strings out as separate arguments instead of
            // passing one array.
            m.invoke(organization, (Object[]) args);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first: returns root itself if it matches, otherwise the first match among its
     * descendants, or null. A plain view ends the loop at once.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps a title bar's right action. */
    private static void titleRight(Activity screen) {
        // The search is limited to title_container, so a right_txt_event_layout elsewhere on the
        // screen is not tapped.
        screen.findViewById(R.id.title_container).findViewById(R.id.right_txt_event_layout).performClick();
    }

    /** Picks the first child in the child picker that the sign-up form opens. */
    private static SelectChildActivity pickChild(ApplyInfoActivity form) {
        form.findViewById(R.id.tv_baby_name).performClick();
        Intent pick = nextStarted(form);
        SelectChildActivity picker = open(pick);
        ListView rows = (ListView) picker.findViewById(R.id.act_list);
        // the child's name comes with its user info
        waitUntil(() -> !text(rows.getAdapter().getView(0, null, rows), R.id.tv_name).matches("\\d+"));
        // The tap goes to the rl view inside a fresh row view from getView, not to the list item.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.rl).performClick();
        titleRight(picker);
        // Pressing done with a selection finishes the picker at once.
        assertTrue(picker.isFinishing());
        // Replays the picker's result into the form, which then shows the chosen child.
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picker;
    }

    /** Picks the form's class: the first row of the class list. */
    private static void pickFirstClass(ApplyInfoActivity form) {
        form.findViewById(R.id.tv_in_class).performClick();
        Intent pickClass = nextStarted(form);
        Activity classes = open(pickClass);
        ((ListView) classes.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        shadowOf(form).receiveResult(pickClass, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
    }

    /** The form's photo: picked from the album, then clipped. */
    private static void clipAlbumPhoto(ApplyInfoActivity form) {
        form.findViewById(R.id.iv_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item1).performClick();
        Intent album = shadowOf(form).getNextStartedActivity();
        // Confirms that the dialog's first item asked for the album pick.
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File photo = picture(form.getExternalFilesDir(null) + "/DCIM/kids.jpg");
        shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent clip = nextStarted(form);
        // The clip result carries no data. The form takes the clipped picture from desPath, so a
        // file is written there before the result.
        picture(clip.getStringExtra("desPath"));
        shadowOf(form).receiveResult(clip, Activity.RESULT_OK, null);
    }

    /** A small picture file where the phone keeps its photos. */
    private static File picture(String path) {
        File file = new File(path);
        // Creates any missing folders. If that fails, the FileOutputStream below throws, which
        // becomes an AssertionError.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 30 bitmap saved as a JPEG, so the file decodes as a real picture.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** Select child: done without a choice asks for one; a chosen child goes back to the sign-up form. */
    @Test
    public void selectChildReturnsTheChosenChild() {
        classWithChild("Poppy", "Lily");
        // The form is built directly with a CONTENTID extra, without going through a web page.
        ApplyInfoActivity form = Robolectric.buildActivity(ApplyInfoActivity.class,
                new Intent().putExtra("CONTENTID", "ac1")).setup().get();
        form.findViewById(R.id.tv_baby_name).performClick();
        SelectChildActivity picker = open(nextStarted(form));
        // Pressing done with no child chosen shows the asserted toast and keeps the picker open.
        titleRight(picker);
        assertEquals("请选择孩子", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        // pickChild opens a second picker and returns it. That picker's result intent holds the
        // chosen child.
        Intent chosen = shadowOf(pickChild(form)).getResultIntent();
        // USER_ID must match the locally stored child's id. A missing extra reads 0 and fails the
        // match.
        assertEquals(myChildren().get(0).getUserIDD(), chosen.getIntExtra("USER_ID", 0));
        assertEquals("Lily", text(form, R.id.tv_baby_name));
    }

    /** Apply info: an activity of the child's class, opened from "my activities", takes the child, class and photo. */
    @Test
    public void signUpForAClassActivity() {
        int classId = classWithChild("Daisy", "Lily");
        // One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
        long day = 24L * 3600 * 1000;
        // Open day starts one day from now, so sign-up is still open.
        String activity = ClassModule.publishActivity(classId, "Open day", 1,
                System.currentTimeMillis() + day, System.currentTimeMillis() + 2 * day);
        // Sports day began one day ago and ends one day from now, so its sign-up has closed.
        String started = ClassModule.publishActivity(classId, "Sports day", 1,
                System.currentTimeMillis() - day, System.currentTimeMillis() + day);
        // Waits until both activities are stored locally before the list is opened.
        waitUntil(() -> cls().getActivityEntity(activity) != null && cls().getActivityEntity(started) != null);

        MainActivity main = meTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_activity).getVisibility());
        ActivityListActivity activities = openFrom(main, R.id.rl_activity);
        ListView rows = (ListView) activities.findViewById(R.id.listview);
        // Opens row 0's page. The script calls below pass the activity ids directly, so the row's
        // order does not matter.
        rows.performItemClick(null, 0, 0);
        Activity page = open(nextStarted(activities));
        // sign-up closes when the activity starts
        script(page, "singUp", started);
        assertEquals("已停止报名...", ShadowToast.getTextOfLatestToast());
        // No screen may be started for the closed activity.
        assertNull(shadowOf(page).getNextStartedActivity());
        script(page, "singUp", activity);
        ApplyInfoActivity form = open(nextStarted(page));

        form.findViewById(R.id.tv_submit).performClick();
        // Submitting before a child and a class are picked is refused with the asserted toast.
        assertEquals("请选择宝宝或所在班级", ShadowToast.getTextOfLatestToast());
        pickChild(form);
        pickFirstClass(form);
        assertEquals("Daisy", text(form, R.id.tv_in_class));
        form.findViewById(R.id.tv_submit).performClick();
        // With a child and a class but no photo, the submit is refused again.
        assertEquals("请上传活动照片", ShadowToast.getTextOfLatestToast());

        clipAlbumPhoto(form);

        form.findViewById(R.id.tv_submit).performClick();
        // A successful submit finishes the form, after which the success toast is checked.
        waitUntil(form::isFinishing);
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
    }

    /** Apply info sent with the network gone: the photo upload fails, the wait ends and the failure is shown. */
    @Test
    public void signUpPhotoUploadFailingEndsTheWaitWithAMessage() {
        classWithChild("Iris", "Lily");
        ApplyInfoActivity form = Robolectric.buildActivity(ApplyInfoActivity.class,
                new Intent().putExtra("CONTENTID", "ac1")).setup().get();
        pickChild(form);
        pickFirstClass(form);
        clipAlbumPhoto(form);

        // The network is cut after the photo is clipped and before submit, so it is the upload
        // that fails.
        shadowOf((ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        form.findViewById(R.id.tv_submit).performClick();
        String failed = form.getString(R.string.upload_failed_try_later);
        waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast, the progress dialog must be closed and the form must stay open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(form.isFinishing());
    }

    /** Submit apply: the school's page hands over to the form; a filled form with photos is sent and numbered. */
    @Test
    public void applyToASchool() {
        AppTestSupport.login(AppTestSupport.newAccount());
        MainActivity main = meTab();
        // the row is shown in area builds only (this one is not); it opens the same page either way
        assertEquals(YueyunConfigs.isAreaCustomization() ? View.VISIBLE : View.GONE,
                main.findViewById(R.id.ll_apply).getVisibility());
        Activity page = openFrom(main, R.id.rl_apply);
        // Calling sendSchId with a school id and a name hands over to the form, which carries both
        // on.
        script(page, "sendSchId", "301", "First Primary School");
        SubmitApplyActivity form = open(nextStarted(page));
        fill(form);
        GridView photos = (GridView) form.findViewById(R.id.gridView);
        // An empty photo grid holds a single cell, the add entry.
        assertEquals(1, photos.getAdapter().getCount());
        photos.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.item1).performClick();
        Intent album = nextStarted(form);
        // The album is asked for at most 9 pictures.
        assertEquals(9, album.getIntExtra("max_size_limit", 0));
        ArrayList<String> chosen = new ArrayList<>();
        for (String name : new String[] {"a.jpg", "b.jpg"}) {
            chosen.add(picture(form.getExternalFilesDir(null) + "/DCIM/" + name).getPath());
        }
        // Two picture paths under "photos" serve as the album's answer.
        shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("photos", chosen));
        // both are readied in one millisecond of the app's clock
        AppTestSupport.waitStill(() -> photos.getAdapter().getCount() == 3);
        // Two photos plus the add entry make three cells, and the add entry stays last at index 2.
        assertEquals("add_photo", photos.getAdapter().getItem(2));

        // Submit asks for confirmation first, and pressing the confirm button sends the form.
        form.findViewById(R.id.btn_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_btn).performClick();
        // The result dialog is recognised by its tv_number view, so the wait ends only once it is
        // shown.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_number) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("已成功报名First Primary School", ((TextView) done.findViewById(R.id.tv_name)).getText().toString());
        // The number must have three or more digits.
        assertTrue(((TextView) done.findViewById(R.id.tv_number)).getText().toString().matches("\\d{3,}"));
        done.findViewById(R.id.dialog_sure_btn).performClick();
        // Pressing confirm on the result dialog finishes the form at once.
        assertTrue(form.isFinishing());
    }

    /** The second parent's phone is a landline written with a dash: the form is still sent, that phone as 0. */
    @Test
    public void applyWithALandlineForTheOtherParent() {
        AppTestSupport.login(AppTestSupport.newAccount());
        SubmitApplyActivity form = Robolectric.buildActivity(SubmitApplyActivity.class,
                new Intent().putExtra("SCHOOLID", "301").putExtra("SCHOOLNAME", "First Primary School")).setup().get();
        fill(form);
        // fill leaves the father's fields empty, so they are set here.
        AppTestSupport.type(form, R.id.et_father, "Dad");
        AppTestSupport.type(form, R.id.et_father_phone, "010-88886666");
        GridView photos = (GridView) form.findViewById(R.id.gridView);
        photos.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.item1).performClick();
        Intent album = nextStarted(form);
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture(form.getExternalFilesDir(null) + "/DCIM/c.jpg").getPath());
        shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("photos", chosen));
        // One photo plus the add entry make two cells.
        AppTestSupport.waitStill(() -> photos.getAdapter().getCount() == 2);

        form.findViewById(R.id.btn_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_btn).performClick();
        // Reaching the result dialog shows that the form was sent even with the landline.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_number) != null);
    }

    /**
     * Fills every field the form checks except the father's: an 18-place identity, an 11-digit
     * mobile for the mother, and et_birth set directly instead of typed.
     */
    private static void fill(SubmitApplyActivity form) {
        AppTestSupport.type(form, R.id.et_child_name, "Lily");
        AppTestSupport.type(form, R.id.et_child_identity, "11010120190501123X");
        ((TextView) form.findViewById(R.id.et_birth)).setText("2019-05-01");
        AppTestSupport.type(form, R.id.et_censusNumber, "A1234");
        AppTestSupport.type(form, R.id.et_mother, "Mum");
        AppTestSupport.type(form, R.id.et_mother_phone, "13900000001");
        AppTestSupport.type(form, R.id.et_registered, "Beijing");
        AppTestSupport.type(form, R.id.et_family_site, "1 Garden Road");
    }

    /** The form's rules: an identity number of 18 places, one parent's mobile number, at least one photo. */
    @Test
    public void applyFormRules() {
        AppTestSupport.login(AppTestSupport.newAccount());
        SubmitApplyActivity form = Robolectric.buildActivity(SubmitApplyActivity.class,
                new Intent().putExtra("SCHOOLID", "301").putExtra("SCHOOLNAME", "First Primary School")).setup().get();
        fill(form);
        // 16 places instead of 18 fails the identity check first.
        AppTestSupport.type(form, R.id.et_child_identity, "1101012019050112");
        form.findViewById(R.id.btn_login).performClick();
        assertEquals(form.getString(R.string.wirter_child_identity), ShadowToast.getTextOfLatestToast());
        AppTestSupport.type(form, R.id.et_child_identity, "110101201905011234");
        // A five-digit number for the mother and a ten-digit one for the father: neither is a
        // mobile, so the phone check fails.
        AppTestSupport.type(form, R.id.et_mother_phone, "12345");
        AppTestSupport.type(form, R.id.et_father_phone, "0101234567");
        form.findViewById(R.id.btn_login).performClick();
        assertEquals(form.getString(R.string.wirter_correct_phone), ShadowToast.getTextOfLatestToast());
        // One valid mobile, the father's, is enough even though the mother's is still invalid. The
        // next check to fail is the photo.
        AppTestSupport.type(form, R.id.et_father_phone, "13900000002");
        form.findViewById(R.id.btn_login).performClick();
        assertEquals(form.getString(R.string.upload_photo), ShadowToast.getTextOfLatestToast());
    }

    /** Play music: the player starts on the tune and the seek bar spans it. */
    @Test
    public void playMusicStartsTheTune() {
        String path = YFileHelper.getPathByName("missyou.mp3");
        // Registers a length of 180000 ms (3 minutes) for the file's data source, so the shadow
        // player can prepare it without reading a real file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(180000, 0));
        PlayMusicActivity screen = Robolectric.buildActivity(PlayMusicActivity.class).setup().get();
        SeekBar bar = (SeekBar) screen.findViewById(R.id.seekbar);
        assertEquals(180000, bar.getMax());
        // The remaining time reads -03:00 for 180000 ms.
        waitUntil(() -> text(screen, R.id.tv_time).endsWith("-03:00"));
        assertTrue(Mp3PlayerWrapper.getMp3PlayerWrapper().isPlaying("missyou.mp3"));
        // Releases the player that getMp3PlayerWrapper holds, so its playback does not carry into
        // another test.
        Mp3PlayerWrapper.getMp3PlayerWrapper().release();
    }

    /** Play music: leaving the screen stops the tune. */
    @Test
    public void playMusicStopsWhenTheScreenCloses() {
        String path = YFileHelper.getPathByName("missyou.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(180000, 0));
        ActivityController<PlayMusicActivity> screen = Robolectric.buildActivity(PlayMusicActivity.class).setup();
        assertTrue(Mp3PlayerWrapper.getMp3PlayerWrapper().isPlaying("missyou.mp3"));
        // Pause, stop and destroy run in lifecycle order, as when the user leaves the screen.
        screen.pause().stop().destroy();
        assertFalse(Mp3PlayerWrapper.getMp3PlayerWrapper().isPlaying("missyou.mp3"));
    }
}
