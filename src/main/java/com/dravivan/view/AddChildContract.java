/*
 * Pairs the presenter that sends the two binding requests with the view that gets their results;
 * both results use the same ret values.
 */
package com.dravivan.view;

import com.dravivan.BasePresenter;
import com.dravivan.BaseView;

/**
 * Contract for binding a child to a class: a new child by name, or one of my children.
 */
public interface AddChildContract {

    /**
     * Binding answers reach the view later, while getUserName answers at once.
     */
    interface Presenter extends BasePresenter {
        /** handlebindingNewStudent follows. */
        void reqbindingNewStudent(int classId, String studentName, String parentName);

        /** handlebindingStudent follows. */
        void reqbindingStudent(int classId, int studentId, String studentName, String relationship);

        /** Name of one of my children, or "" when it is not mine. */
        String getUserName(int studentId);

        /** Fetches my class list again after a binding went through. */
        void getMyClass();
    }

    /**
     * Errors do not reach these handlers; they come through the base view's showError.
     */
    interface View extends BaseView<Presenter> {
        /** @param ret 1 when the class still has to approve, 2 when bound */
        void handlebindingStudent(int ret);

        /** @param ret 1 when the class still has to approve, 2 when bound */
        void handlebindingNewStudent(int ret);
    }
}
