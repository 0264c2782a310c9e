package com.dravivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.dravivan.classuilib.R;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dravivan.activity.ClassScreens.click;
import static com.dravivan.activity.ClassScreens.login;
import static com.dravivan.activity.ClassScreens.newAccount;
import static com.dravivan.activity.ClassScreens.next;
import static com.dravivan.activity.ClassScreens.nextIntent;
import static com.dravivan.activity.ClassScreens.titleRight;
import static com.dravivan.activity.ClassScreens.type;
import static com.dravivan.activity.ClassScreens.waitUntil;
import static org.junit.Assert.assertEquals;

/** Job: a teacher creates a class album from the class's album list; the new album opens. */
@RunWith(RobolectricTestRunner.class)
public class ClassAlbumTest {

    @Test
    public void teacherCreatesAnAlbumFromTheAlbumList() {
        LxServer.Account teacher = newAccount("Ms Tang");
        login(teacher);
        int classId = ClassHomeTest.createClass("Willow");
        Activity home = ClassHomeTest.openClassHome("Willow");
        click(home, R.id.ll_photo_album);
        Activity albums = next(home);
        GridView grid = ((PullToRefreshGridView) albums.findViewById(R.id.act_list)).getRefreshableView();
        // a teacher's first tile makes a new album
        grid.performItemClick(null, 0, 0);
        Intent started = nextIntent(albums);
        assertEquals(PublishPhotoAlbumActivity.class.getName(), started.getComponent().getClassName());
        Activity create = ClassScreens.open(started);
        type(create, R.id.et_album_name, "Spring outing");
        titleRight(create);
        // the new album opens at once, under its name
        Intent opened = nextIntent(create);
        assertEquals(PhotoAlbumDetialActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Spring outing", opened.getStringExtra("ALBUM_NAME"));
        assertEquals(classId, opened.getIntExtra("CLASS_ID", -1));
        waitUntil(create::isFinishing);
    }
}
