/*
 * Checks the add-a-class screen from a parent who is in no class, first its recommended list and
 * then its name search. The two class names share the word Sunflower, so the search for Sprouts
 * must leave the other class out.
 */
package com.dravivan.activity;

import android.app.Activity;
import android.widget.ListView;

import com.dravivan.classuilib.R;
import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.dravivan.activity.ClassScreens.click;
import static com.dravivan.activity.ClassScreens.login;
import static com.dravivan.activity.ClassScreens.newAccount;
import static com.dravivan.activity.ClassScreens.next;
import static com.dravivan.activity.ClassScreens.rowTexts;
import static com.dravivan.activity.ClassScreens.type;
import static com.dravivan.activity.ClassScreens.waitForText;
import static com.dravivan.activity.ClassScreens.waitUntil;
import static org.junit.Assert.assertEquals;

/** Jobs: a parent finds a class from "add a class": among the recommended classes, and by its name. */
@RunWith(RobolectricTestRunner.class)
public class ClassFindTest {

    @Test
    public void parentFindsTheClassRecommendedAndByName() {
        LxServer.Account teacher = newAccount("Ms Shi");
        LxServer.Account parent = newAccount("Mr Luo");
        login(teacher);
        ClassHomeTest.createClass("Sunflower Seeds");
        ClassHomeTest.createClass("Sunflower Sprouts");

        login(parent);
        Activity add = Robolectric.buildActivity(AddClassActivity.class).setup().get();
        // both classes are recommended; the parent is in neither
        ListView recommended = (ListView) add.findViewById(R.id.listview);
        // Recommendations load asynchronously, so both names are polled together in one condition.
        waitUntil(() -> rowTexts(recommended, R.id.tv_class_name).contains("Sunflower Seeds|")
                && rowTexts(recommended, R.id.tv_class_name).contains("Sunflower Sprouts|"));

        click(add, R.id.rd_shortcut_add_class);
        // The shortcut opens the search screen, and next builds it.
        Activity search = next(add);
        // Only part of the class name is typed.
        type(search, R.id.search_hint, "Sprouts");
        click(search, R.id.tv_search);
        waitForText(search, "Sunflower Sprouts");
        // the answer holds the one class whose name has the text
        assertEquals(null, ClassScreens.findText(search.getWindow().getDecorView(), "Sunflower Seeds"));
    }
}
