/*
 * Drives class creation and membership through the class service. cls, myClass and createClass are
 * shared with ClassContentTest. createClass finds the single school matching "Primary", creates a
 * class there with the given audit value, asks for the class list, and waits until myClass finds
 * the class locally with a name. The first test creates an audited class: a parent applies by
 * binding a child, the teacher approves and invites a colleague, then members, roles and the
 * child's classes are checked. The second test checks that an ignored application leaves only the
 * teacher, that an open class takes the parent at once, and that a parent is refused the audit
 * list.
 */
package com.dravivan.sdklib.module.classes;

import com.dravivan.sdklib.module.org.SdkTestSupport;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.IClassService;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AuditUserEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassMemberEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.MyAboutUser;
import com.dravivan.sdklib.yueyunsdk.classes.entities.SchoolEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.StudentEntity;
import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.dravivan.sdklib.module.org.SdkTestSupport.account;
import static com.dravivan.sdklib.module.org.SdkTestSupport.call;
import static com.dravivan.sdklib.module.org.SdkTestSupport.login;
import static com.dravivan.sdklib.module.org.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Job 1: classes through YueyunClient.getClassSercice() against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ClassServiceTest {

    /**
     * Package-private and static so that ClassContentTest can import it statically.
     */
    static IClassService cls() {
        return YueyunClient.getClassSercice();
    }

    /**
     * Reads the locally stored classes; a row with the right id but a null or empty name is passed
     * over, and null is returned when nothing matches.
     */
    static ClassEntity myClass(int classId) {
        List<ClassEntity> mine = new ArrayList<>();
        cls().queryMyClass(mine);
        for (ClassEntity e : mine) {
            if (e.getClassID() == classId && e.getClassName() != null && !e.getClassName().isEmpty()) {
                return e;
            }
        }
        return null;
    }

    /** Creates a class as the logged-in teacher, lists it, and returns it. */
    static ClassEntity createClass(String name, int audit) {
        List<SchoolEntity> schools = call(cb -> cls().searchSchool("Primary", cb)).getData();
        // Exactly one school must match "Primary", since the class is always created in the first
        // one.
        assertEquals(1, schools.size());
        // Only the school, name and audit value vary; the year, grade and the value 1 are fixed
        // for every class made here.
        UIData made = call(cb -> cls().createClass(schools.get(0).getSchoolID(), name, "2024", "Grade 1", audit, 1, cb));
        assertEquals(0, made.getErrorCode());
        int classId = made.<ClassEntity>getData().getClassID();
        // reqClassList gets no callback, so completion is seen only when myClass finds the new
        // class.
        cls().reqClassList(null);
        waitUntil(() -> myClass(classId) != null);
        // myClass is called again after the wait, so the returned entity is the stored one, not
        // the create answer.
        return myClass(classId);
    }

    @Test
    public void createJoinWithAuditMembersAndChildren() {
        SdkTestSupport.start();
        LxServer.Account teacher = account("13800000611", "Ms Li");
        LxServer.Account parent = account("13800000612", "Mr Wang");
        LxServer.Account colleague = account("13800000615", "Mr Gao");
        login(teacher);
        ClassEntity created = createClass("Class One", 2);
        int classId = created.getClassID();
        assertEquals("First Primary School", created.getSchoolName());
        // The audit value 2 passed to createClass comes back unchanged.
        assertEquals(2, created.getIsAudit());
        assertEquals(teacher.iid, created.getCreateID());
        // the class details also give the school, and subjects are kept for publishing
        List<SchoolEntity> mySchools = new ArrayList<>();
        // queryMySchoolInfo fills the given list from the teacher's class details.
        cls().queryMySchoolInfo(mySchools);
        assertEquals("First Primary School", mySchools.get(0).getSchoolName());
        cls().insertSubject("Maths");
        assertTrue(cls().getAllSubjects().contains("Maths"));

        login(parent);
        // The parent finds the class by its code, which only the created entity carries.
        List<ClassEntity> found = call(cb -> cls().searchClass(created.getClassCode(), cb)).getData();
        assertEquals(1, found.size());
        assertEquals("Class One", found.get(0).getClassName());
        assertEquals(0, call(cb -> cls().bindingNewStudent(classId, "Tom", "Dad", cb)).getErrorCode());
        // an audited class does not take the parent yet
        assertNotEquals(0, call(cb -> cls().reqGetClassUserList(classId, cb)).getErrorCode());

        login(teacher);
        // the application arrives as a push on login and also comes in the list
        waitUntil(() -> !cls().queryAuditUser(classId).isEmpty());
        List<AuditUserEntity> waiting = call(cb -> cls().reqAuditList(classId, 0, cb)).getData();
        assertEquals(1, waiting.size());
        assertEquals(parent.iid, waiting.get(0).getParentIID());
        assertEquals("Tom", waiting.get(0).getStudentName());
        // Passing 1 here approves the application; the second test passes 2 and the application is
        // dropped without adding the parent.
        assertEquals(0, call(cb -> cls().reqAuthstrUser(waiting.get(0).getId(), 1, classId, cb)).getErrorCode());

        // a second teacher comes in by invitation
        assertEquals(0, call(cb -> cls().reqInviteUserAddClass(classId, "Mr Gao", 2, "Ms Li", colleague.loginId, cb)).getErrorCode());

        // The member list must be fetched before queryMemberList can read the three members from
        // local storage.
        assertEquals(0, call(cb -> cls().reqGetClassUserList(classId, cb)).getErrorCode());
        List<ClassMemberEntity> members = new ArrayList<>();
        cls().queryMemberList(members, classId);
        assertEquals(3, members.size());
        // ClassMemberEntity's natural order puts the two teachers ahead of the parent, which the
        // three checks below depend on.
        Collections.sort(members);
        assertTrue(members.get(0).isTeacher());
        assertTrue(members.get(1).isTeacher());
        assertFalse(members.get(2).isTeacher());
        assertEquals(parent.iid, members.get(2).getUserIID());
        assertEquals(2, cls().queryOneUserIsTeacher(classId, colleague.iid));
        assertEquals(4, cls().queryOneUserIsTeacher(classId, parent.iid));
        // The stored name joins the child's name and the relation with no separator: "Tom" and
        // "Dad" give "TomDad".
        assertEquals("TomDad", cls().reqGetClassUserNameFromDB(classId, parent.iid));

        login(parent);
        // The parent's class list is fetched again, since the membership only came with the
        // teacher's approval.
        cls().reqClassList(null);
        waitUntil(() -> myClass(classId) != null);
        List<StudentEntity> kids = call(cb -> cls().reqClassStudent(classId, cb)).getData();
        assertEquals(1, kids.size());
        assertEquals("Tom", kids.get(0).getStudentName());
        // the children come with the class sync (reqMyAboutUser itself is rate limited)
        cls().syncClassList(null);
        List<MyAboutUser> children = new ArrayList<>();
        waitUntil(() -> {
            // The list is cleared on each attempt, so repeated polling does not pile up
            // duplicates.
            children.clear();
            cls().queryMyAboutUser(children);
            return !children.isEmpty();
        });
        assertEquals(1, children.size());
        // The child's id from the sync must match the student id the class returned.
        assertEquals(kids.get(0).getStudentID(), children.get(0).getUserIDD());
        List<StudentEntity> inClasses = call(cb -> cls().reqStudentClass(children.get(0).getUserIDD(), cb)).getData();
        assertEquals(classId, inClasses.get(0).getClassID());
        assertEquals("Class One", inClasses.get(0).getInClassName());
    }

    @Test
    public void ignoredApplicationLeavesTheParentOutAndParentsCannotPublish() {
        SdkTestSupport.start();
        LxServer.Account teacher = account("13800000613", "Mr Zhao");
        LxServer.Account parent = account("13800000614", "Ms Sun");
        login(teacher);
        int classId = createClass("Class Two", 2).getClassID();
        login(parent);
        assertEquals(0, call(cb -> cls().bindingNewStudent(classId, "Amy", "Mum", cb)).getErrorCode());
        login(teacher);
        List<AuditUserEntity> waiting = call(cb -> cls().reqAuditList(classId, 0, cb)).getData();
        assertEquals(0, call(cb -> cls().reqAuthstrUser(waiting.get(0).getId(), 2, classId, cb)).getErrorCode());
        // After the application is ignored, the audit list is empty and the class keeps only its
        // teacher.
        assertTrue(call(cb -> cls().reqAuditList(classId, 0, cb)).<List<AuditUserEntity>>getData().isEmpty());
        assertEquals(0, call(cb -> cls().reqGetClassUserList(classId, cb)).getErrorCode());
        List<ClassMemberEntity> members = new ArrayList<>();
        cls().queryMemberList(members, classId);
        assertEquals(1, members.size());

        // an open class takes the parent at once
        int open = createClass("Class Three", 0).getClassID();
        login(parent);
        assertEquals(0, call(cb -> cls().bindingNewStudent(open, "Amy", "Mum", cb)).getErrorCode());
        assertEquals(0, call(cb -> cls().reqGetClassUserList(open, cb)).getErrorCode());
        // Right after binding, the parent's lookup in the open class must give something other
        // than -1.
        assertNotEquals(-1, cls().queryOneUserIsTeacher(open, parent.iid));
        // and a parent is no teacher: the audit list is refused
        assertNotEquals(0, call(cb -> cls().reqAuditList(open, 0, cb)).getErrorCode());
    }
}
