/*
 * Pairs the join-request list presenter with its view. The list pages backwards by apply time, and
 * answering a request reports its audit id back to the view.
 */
package com.dravivan.view;

import com.dravivan.BasePresenter;
import com.dravivan.BaseView;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AuditUserEntity;

import java.util.List;

/**
 * Contract for the join request list of a class: paging the requests, approving or ignoring one.
 */
public interface AuditContract {

    /**
     * Only the list request and the answer request are asynchronous; deleteAuditUser has no
     * answer.
     */
    interface Presenter extends BasePresenter {
        /**
         * Loads the requests older than the given apply time; 0 asks for the first page.
         */
        void reqAuditList(int classId, long timestamp);

        /** Drops a request from the local store. */
        void deleteAuditUser(String auditId);

        /**
         * Answers a request: 1 approves, 2 ignores. handleAuditUserAddClass follows on success.
         */
        void reqAuditUserAddClass(String auditId, int state, int classId);

        /** May return the id as text while the name is fetched; handleUserChange follows. */
        String getUserName(int userId);
    }

    interface View extends BaseView<Presenter> {
        void handleAuditList(List<AuditUserEntity> datas);

        void handleAuditUserAddClass(String auditId);

        /**
         * Carries no data, only the fact that user info changed.
         */
        void handleUserChange();
    }
}
