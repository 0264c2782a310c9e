/*
 * Routes each incoming message for the class module to a handler on ClassServiceProcess, chosen by
 * the message's command id. The message comes from sharedRspParam, a field inherited from
 * BaseProcess, and taskProcess reads it with getCid. Some command ids are also acknowledged
 * through process.ack. For most of these the handler runs first and the ack follows. For ids 59,
 * 86, 91 and 95 the ack is sent first. Id 30 is only acknowledged, and ids with no case are
 * ignored.
 */
package com.dravivan.sdklib.module.classes.service;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

public class ClassProcess extends BaseProcess{
    private static final String TAG = "ClassProcess";

    /**
     * Set once through double-checked locking in getInstance; volatile stops another thread from
     * seeing the reference before the constructor has stored process.
     */
    private static volatile ClassProcess instance;
    /**
     * Captured once in the constructor and used by every case in taskProcess, while
     * getServiceProcess asks ClassServiceProcess.getInstance() again instead of reading this
     * field.
     */
    private ClassServiceProcess process;

    /**
     * Private, so getInstance is the only way to create one.
     */
    private ClassProcess() {
        process = ClassServiceProcess.getInstance();
    }

    public static ClassProcess getInstance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (ClassProcess.class) {
                if (instance == null) {
                    instance = new ClassProcess();
                }
            }
        }
        return instance;
    }

    /**
     * This class never assigns sharedRspParam, so it must already hold the current message when
     * taskProcess runs; every branch reads it and passes it on unchanged.
     */
    @Override
    protected void taskProcess() {

        YLog.d(TAG, "ContentProcess :taskProcess" + sharedRspParam.getCid());
        // 按命令号分发响应与推送
        switch (sharedRspParam.getCid()) {
            // For plain responses the handler is called and no ack is sent; for example, cid 16
            // runs only handleGetMyClass.
            case 16:
                process.handleGetMyClass(sharedRspParam);
                break;
            case 17:
                process.handleCreateClass(sharedRspParam);
                break;
            case 18:
                process.handleUpdateClass(sharedRspParam);
                break;
            case 19:
                process.handleBatchGetClassList(sharedRspParam);
                break;
            case 20:
                process.handleGetClassEntity(sharedRspParam);
                break;
            case 21:
                process.handleSearchSchool(sharedRspParam);
                break;
            case 22:
                process.handleAddSchool(sharedRspParam);
                break;
            case 23:
                process.handleBindingNewStudent(sharedRspParam);
                break;
            case 24:
                process.handleBindingStudent(sharedRspParam);
                break;
            case 25:
                process.handleUpdateClassName(sharedRspParam);
                break;
            case 26:
                // The handler runs before ack, so if handleClassUserInfoChange throws, the ack
                // line is never reached.
                process.handleClassUserInfoChange(sharedRspParam);
                process.ack(sharedRspParam);
                break;
            case 27:
                process.handleGetClassUserList(sharedRspParam);
                break;
            case 28:
                process.handleGetClassUser(sharedRspParam);
                break;
            case 29:
                process.handleInviteUserAddClass(sharedRspParam);
                break;
            case 30:
                // Cid 30 has no handler of its own; the message is only acknowledged.
                process.ack(sharedRspParam);
                break;
            case 31:
                process.handleAuditPush(sharedRspParam);
                process.ack(sharedRspParam);
                break;
            case 32:
                process.handleAuditUserAddClass(sharedRspParam);
                break;
            case 33:
                process.handleSearchClass(sharedRspParam);
                break;
            case 34:
                process.handleContentIsRead(sharedRspParam);
                break;
            case 35:
                process.handleContentIsReadPush(sharedRspParam);
                process.ack(sharedRspParam);
                break;
            case 36:
                process.handlePubHomeWork(sharedRspParam);
                break;
            case 37:
                process.handleHomeWorkPush(sharedRspParam);
                process.ack(sharedRspParam);
                break;
            case 38:
                process.handleHomeWorkID(sharedRspParam);
                break;
            case 39:
                process.handleHomeWorkList(sharedRspParam);
                break;
            case 40:
                process.handlePubAffiche(sharedRspParam);
                break;
            case 41:
                process.handleAffichePush(sharedRspParam);
                process.ack(sharedRspParam);
                break;
            case 42:
                process.handleGetAfficheID(sharedRspParam);
                break;
            case 43:
                process.handleGetAfficheDetailList(sharedRspParam);
                break;
            case 44:
                process.handleGetAfficheDetail(sharedRspParam);
                break;
            case 45:
                process.handleCreateClassAlbum(sharedRspParam);
                break;
            case 46:
                process.handleClassAlbumPush(sharedRspParam);
                process.ack(sharedRspParam);
                break;
            case 47:
                process.handleSyncClassAlbums(sharedRspParam);
                break;
            case 48:
                process.handlePubAlbumPics(sharedRspParam);
                break;
            case 49:
                process.handlePubAlbumPicsPush(sharedRspParam);
                process.ack(sharedRspParam);
                break;
            case 50:
                process.handleGetAlbumPics(sharedRspParam);
                break;
            // There is no case for 51; it falls through to default and is dropped.
            case 52:
                process.handleRecommendOrg(sharedRspParam);
                break;
            case 53:
                process.handleDelInfoPush(sharedRspParam);
                process.ack(sharedRspParam);
                break;
            case 54:
                process.handlePubClassCircle(sharedRspParam);
                break;
            case 55:
                process.handleClassCirclePush(sharedRspParam);
                process.ack(sharedRspParam);
                break;
            case 56:
                process.handleSyncClassCircle(sharedRspParam);
                break;
            case 57:
                process.handleGetClassCircleBatch(sharedRspParam);
                break;
            case 58:
                process.handlePraiseCircle(sharedRspParam);
                break;
            case 59:
                // The order is reversed here: ack is sent before the handler, unlike cases such as
                // 26 or 55, so the acknowledgement goes out even if the handler throws.
                process.ack(sharedRspParam);
                process.handleCirclePraisePush(sharedRspParam);
                break;
            case 60:
                process.handleCirclePraiseListGet(sharedRspParam);
                break;
            case 61:
                process.handleAuditList(sharedRspParam);
                break;
            case 62:
                process.handleMyAboutUser(sharedRspParam);
                break;
            case 63:
                process.handleClassCircleDetail(sharedRspParam);
                break;
            case 64:
                process.handleExaminationPush(sharedRspParam);
                process.ack(sharedRspParam);
                break;
            case 65:
                process.handleExaminationList(sharedRspParam);
                break;
            case 66:
                process.handleParentsGetResult(sharedRspParam);
                break;
            case 67:
                process.handleQuitClass(sharedRspParam);
                break;
            case 68:
                process.handleClassDissolve(sharedRspParam);
                break;
            case 70:
                process.handleClassFilePush(sharedRspParam);
                process.ack(sharedRspParam);
                break;
            case 71:
                process.handleFileList(sharedRspParam);
                break;
            case 72:
                process.handleStudentClass(sharedRspParam);
                break;
            case 73:
                process.handleTeacherData(sharedRspParam);
                break;
            case 81:
                process.handleActivityPush(sharedRspParam);
                process.ack(sharedRspParam);
                break;
            case 82:
                process.handleActivityDeatil(sharedRspParam);
                break;
            case 83:
                process.handleActivityInfo(sharedRspParam);
                break;
            case 84:
                process.handleSchoolApply(sharedRspParam);
                break;
            case 85:
                process.handleProductData(sharedRspParam);
                break;
            case 86:
                process.ack(sharedRspParam);
                // Same ack-first order as cid 59; cids 91 and 95 below follow it as well.
                process.handleSchoolNotice(sharedRspParam);
                break;
            case 87:
                process.handleFeaturedAlumniData(sharedRspParam);
                break;
            case 89:
                process.handleRecommendClass(sharedRspParam);
                break;
            case 90:
                process.handleRdSearchClass(sharedRspParam);
                break;
            case 91:
                process.ack(sharedRspParam);
                process.handleTrackRecordPush(sharedRspParam);
                break;
            case 92:
                process.handleClassStudent(sharedRspParam);
                break;
            case 94:
                process.handlePublishGrowingAlbum(sharedRspParam);
                break;
            case 95:
                process.ack(sharedRspParam);
                process.handleGrowingAlbumPush(sharedRspParam);
                break;
            case 96:
                process.handleGrowingAlbum(sharedRspParam);
                break;
            case 97:
                process.handleUpdateGrowingPathInfo(sharedRspParam);
                break;
            case 98:
                process.handleClassDepartmentID(sharedRspParam);
                break;
            case 99:
                process.handleClassDepartmentDeatils(sharedRspParam);
                break;
            case 100:
                process.handleClassDepartmentDeatil(sharedRspParam);
                break;
            case 101:
                process.handleUpdateDepartmentName(sharedRspParam);
                // Acknowledged like the push cases, even though the handler name does not end in
                // Push.
                process.ack(sharedRspParam);
                break;
            case 105:
                process.handleDeleteClassDynamic(sharedRspParam);
                break;
            case 106:
                process.handleDeleteClassDynamicPush(sharedRspParam);
                process.ack(sharedRspParam);
                break;
            // Ids with no case, such as 69, 74 to 80, 88, 93 and 102 to 104, end up here, with no
            // handler and no ack; only the log line at the top of taskProcess records them.
            default:
                break;
        }
    }

    /**
     * Fetches the singleton directly instead of returning the process field set in the
     * constructor.
     */
    @Override
    protected BaseServiceProcess getServiceProcess() {
        return ClassServiceProcess.getInstance();
    }
}
