/*
 * Checks that class contents published by a teacher reach a parent's information flow, and that
 * the parent's read report and praise go back. The teacher publishes homework, a notice and a
 * circle post through the SDK. An exam with one result, a track record and an activity go in
 * through the server-side ClassModule. The parent, bound to the class through a child, waits until
 * flow() shows five types and checks each one. The parent then fetches exam results and activity
 * detail, reports reading, praises and adds a growing-album entry, and the teacher later sees the
 * read report and the praise. A second test covers album pictures and the publish calls a parent
 * is refused.
 */
package com.dravivan.sdklib.module.classes;

import com.dravivan.sdklib.module.org.SdkTestSupport;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ActivityDeatilEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AfficheEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AlbumPicListCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassCircleEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassExamRecordEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoFlowCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ContentRead;
import com.dravivan.sdklib.yueyunsdk.classes.entities.Examination;
import com.dravivan.sdklib.yueyunsdk.classes.entities.GrowingAlbumEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.HomeWorkEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.StudentEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.TrackRecordEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.lx.server.ClassModule;
import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import static com.dravivan.sdklib.module.classes.ClassServiceTest.cls;
import static com.dravivan.sdklib.module.classes.ClassServiceTest.createClass;
import static com.dravivan.sdklib.module.org.SdkTestSupport.account;
import static com.dravivan.sdklib.module.org.SdkTestSupport.call;
import static com.dravivan.sdklib.module.org.SdkTestSupport.login;
import static com.dravivan.sdklib.module.org.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 2: class contents (homework, notices, circle, exams, track records, albums, growing path,
 * activities) reach the members' information flow; read state and praises go back.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassContentTest {

    /** The information flow, newest first, by type. */
    private static Map<ClassInfoType, ClassInfoEntity> flow() {
        // getClassInformations answers through a callback; got::set stores the answer, and
        // waitUntil holds until it has arrived.
        AtomicReference<ClassInfoFlowCallback> got = new AtomicReference<>();
        cls().getClassInformations(0, got::set);
        waitUntil(() -> got.get() != null);
        Map<ClassInfoType, ClassInfoEntity> byType = new HashMap<>();
        List<ClassInfoEntity> list = got.get().getInfoEntities();
        // Walking from the end to the start means that when two entries share a type, the one at
        // the lower index is put last and wins. For example, [homework B, homework A] puts A at
        // i=1 and then B at i=0, so B is kept. A null list starts i at -1 and returns an empty
        // map.
        for (int i = list == null ? -1 : list.size() - 1; i >= 0; i--) {
            if (list.get(i) != null) {
                byType.put(list.get(i).getInfoType(), list.get(i));
            }
        }
        return byType;
    }

    @Test
    public void contentsReachTheMembersFlow() {
        // No @Before method exists here, so each test starts the support code and makes its own
        // accounts.
        SdkTestSupport.start();
        LxServer.Account teacher = account("13800000621", "Mrs Chen");
        LxServer.Account parent = account("13800000622", "Mr Zhou");
        login(teacher);
        // Audit value 0 lets the parent's binding take effect without an approval step.
        int classId = createClass("Class Four", 0).getClassID();
        login(parent);
        assertEquals(0, call(cb -> cls().bindingNewStudent(classId, "Lily", "Dad", cb)).getErrorCode());
        List<StudentEntity> kids = call(cb -> cls().reqClassStudent(classId, cb)).getData();
        // Lily is the only child bound, so she is at index 0.
        int lily = kids.get(0).getStudentID();

        login(teacher);
        List<FileParam> none = new ArrayList<>();
        assertEquals(0, call(cb -> cls().reqPublishHomeWork("Maths", "Page 12, all sums", classId, none, cb)).getErrorCode());
        assertEquals(0, call(cb -> cls().reqPubAffiche("Sports day on Friday", classId, none, cb)).getErrorCode());
        assertEquals(0, call(cb -> cls().reqPubClassCircle("Kites in the park", classId, none, cb)).getErrorCode());
        // publishExam returns the exam id; it is used for the result here and for
        // reqParentsGetResult later.
        String exam = ClassModule.publishExam(classId, teacher.iid, "Midterm", "F100", "midterm.xls");
        ClassModule.examResult(exam, lily, "Maths 95");
        ClassModule.publishTrackRecord(classId, teacher.iid, "Week 3", "F101", "week3.doc");
        String activity = ClassModule.publishActivity(classId, "Open day", 1, 1000L, 2000L);

        login(parent);
        // Five types are expected before any entry is read; the test does not go on until they
        // have all arrived.
        waitUntil(() -> flow().size() == 5);
        Map<ClassInfoType, ClassInfoEntity> flow = flow();
        HomeWorkEntity hw = (HomeWorkEntity) flow.get(ClassInfoType.TYPE_HOMEWORK);
        // The assertions show that reqPublishHomeWork's second argument comes back as the subject
        // and its first as the content.
        assertEquals("Page 12, all sums", hw.getSubject());
        assertEquals("Maths", hw.getContent());
        assertEquals(teacher.iid, hw.getPublishTeacher());
        assertEquals("Sports day on Friday", ((AfficheEntity) flow.get(ClassInfoType.TYPE_NOTIFY)).getTitle());
        ClassCircleEntity post = (ClassCircleEntity) flow.get(ClassInfoType.TYPE_CLASS_CIRCLE);
        assertEquals("Kites in the park", post.getTitle());
        assertEquals("midterm.xls", ((ClassExamRecordEntity) flow.get(ClassInfoType.TYPE_EXAM_RECORD)).getFileName());
        assertEquals("Week 3", ((TrackRecordEntity) flow.get(ClassInfoType.TYPE_TRACK_RECORD)).getRecordName());
        // newest first: the track record came after the homework
        assertTrue(flow.get(ClassInfoType.TYPE_TRACK_RECORD).compareTo(hw) < 0);

        // the activity push made the SDK fetch its detail
        ActivityDeatilEntity act = call(cb -> cls().reqActivityDetail(activity, cb)).getData();
        assertEquals("Open day", act.getActivityTitle());
        // The start time is the 1000L given to publishActivity.
        assertEquals(1000L, act.getStartTime());

        List<ClassExamRecordEntity> exams = call(cb -> cls().reqExaminationList(classId, 0, 0, cb)).getData();
        assertEquals("Midterm", exams.get(0).getExamName());
        List<Integer> mine = new ArrayList<>();
        mine.add(lily);
        // The parent asks only for its own children, so the id list holds just Lily, and one
        // result comes back carrying the exam id.
        List<Examination> results = call(cb -> cls().reqParentsGetResult(classId, exam, 0, mine, cb)).getData();
        assertEquals(1, results.size());
        assertEquals("Maths 95", results.get(0).getResultContent());
        assertEquals(exam, results.get(0).getExaminationID());

        // read report and praise go back to the teacher
        assertEquals(0, call(cb -> cls().reqContentIsRead(hw.getId(), ClassInfoType.TYPE_HOMEWORK, classId, cb)).getErrorCode());
        assertEquals(0, call(cb -> cls().reqPraiseClassCircle(classId, post.getId(), cb)).getErrorCode());
        // the praisers are stored with the post
        assertEquals(0, call(cb -> cls().reqGetCirclePraiseIds(post.getId(), 0, cb)).getErrorCode());
        // flow() is fetched again after the praise, so the likes come from the updated circle
        // entry.
        List<Integer> praised = ((ClassCircleEntity) flow().get(ClassInfoType.TYPE_CLASS_CIRCLE)).getLikes();
        assertTrue(praised.contains(parent.iid));

        // growing path of the child
        GrowingAlbumEntity g = new GrowingAlbumEntity();
        g.setClassID(classId);
        g.setStudentID(lily);
        g.setContent("First day at school");
        assertEquals(0, call(cb -> cls().publishGrowingAlbum(g, cb)).getErrorCode());
        // Waiting for the growing-album type in the flow makes sure the entry has arrived before
        // the path is read.
        waitUntil(() -> flow().containsKey(ClassInfoType.TYPE_GROWING_ALBUM));
        List<GrowingAlbumEntity> path = call(cb -> cls().reqGrowingAlbum(classId, lily, 0, cb)).getData();
        assertEquals(1, path.size());
        assertEquals("First day at school", path.get(0).getContent());

        login(teacher);
        // the read report reaches the publisher: homework is read type 1
        waitUntil(() -> !cls().queryContentUser(hw.getId(), 1).isEmpty());
        List<ContentRead> readers = cls().queryContentUser(hw.getId(), 1);
        assertEquals(parent.iid, readers.get(0).getReadIID());
        // the praise reaches the teacher as a push too
        waitUntil(() -> {
            List<Integer> likes = ((ClassCircleEntity) flow().get(ClassInfoType.TYPE_CLASS_CIRCLE)).getLikes();
            return likes != null && likes.contains(parent.iid);
        });
    }

    @Test
    public void albumsAndWhoMayPublish() {
        SdkTestSupport.start();
        LxServer.Account teacher = account("13800000623", "Mr Lin");
        LxServer.Account parent = account("13800000624", "Ms Ma");
        login(teacher);
        int classId = createClass("Class Five", 0).getClassID();
        UIData album = call(cb -> cls().reqCreateClassAlbum(classId, "Spring trip", cb));
        assertEquals(0, album.getErrorCode());
        String albumId = album.getData();
        // a picture goes up to the file server, then into the album
        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_7.jpg");
        try {
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", pic);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        List<String> paths = new ArrayList<>();
        paths.add(pic.getPath());
        // Pictures are passed by local path, together with the album id and album name.
        assertEquals(0, call(cb -> cls().reqPubAlbumPics(classId, albumId, "Spring trip", paths, cb)).getErrorCode());
        AtomicReference<AlbumPicListCallback> pics = new AtomicReference<>();
        // The picture list answers through a callback; pics::set keeps it for the wait.
        cls().getAlbumPics(classId, albumId, 0, pics::set);
        waitUntil(() -> pics.get() != null);
        assertEquals(0, pics.get().getErrorCode());
        assertEquals(1, pics.get().getData().size());
        // the file server gave the picture its own id
        assertTrue(pics.get().getData().get(0).getFileId().startsWith("D"));
        // The stored picture must report file type 1.
        assertEquals(1, pics.get().getData().get(0).getFileType());

        login(parent);
        // Class Five was created with audit 0, so the parent is a member at once, and the two
        // refusals below happen to a parent who is in the class.
        assertEquals(0, call(cb -> cls().bindingNewStudent(classId, "Max", "Mum", cb)).getErrorCode());
        List<FileParam> none = new ArrayList<>();
        assertNotEquals(0, call(cb -> cls().reqPublishHomeWork("x", "y", classId, none, cb)).getErrorCode());
        assertNotEquals(0, call(cb -> cls().reqPubAffiche("no", classId, none, cb)).getErrorCode());
        // but a parent may post in the class circle
        assertEquals(0, call(cb -> cls().reqPubClassCircle("Hello all", classId, none, cb)).getErrorCode());
    }
}
