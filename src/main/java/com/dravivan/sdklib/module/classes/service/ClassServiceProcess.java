/*
 * Turns server replies and pushes for the class module into local table writes, UI notifications
 * and follow-up requests, through one lazily created shared instance. Reply handlers pass an
 * RspHandle to commonHandle; its onSuccess parses param.getParam() with ClassParser, writes
 * through ClassTableManager and calls notifyUIObj. Many reply handlers first read what getParam
 * returns for the reply's message id and stop at once when that is null or empty. Push handlers do
 * the same work directly, without commonHandle, and mostly add a row to the information-flow table
 * before posting an ADD notice. The class itself keeps no state between calls beyond its instance:
 * deleted-item ids, the not-exist list, the syncing flag and the worker pool all live on the
 * object getServiceShare returns.
 */
package com.dravivan.sdklib.module.classes.service;

import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.sdklib.module.classes.local.ClassTableManager;
import com.dravivan.sdklib.module.classes.remote.ClassParser;
import com.dravivan.sdklib.module.common.ConfigRuntime;
import com.dravivan.sdklib.module.common.ReqTimeManager;
import com.dravivan.sdklib.module.group.local.GroupTableManager;
import com.dravivan.sdklib.module.org.local.OrgTableManager;
import com.dravivan.sdklib.module.org.remote.OrganizeParser;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassDefine;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ActivityDeatilEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AfficheEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AlbumPicsSyncBean;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AuditUserEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumChangeNotify;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumInfoEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassCircleChangeNotify;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassCircleEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassExamRecordEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassFileEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoChangeNotify;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoEvent;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassMemberEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassUserInfoChange;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ContentRead;
import com.dravivan.sdklib.yueyunsdk.classes.entities.Examination;
import com.dravivan.sdklib.yueyunsdk.classes.entities.GrowingAlbumEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.HomeWorkEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.MyAboutUser;
import com.dravivan.sdklib.yueyunsdk.classes.entities.NewDepartmentEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.RecommendClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.SchoolEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.StudentEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.TrackRecordEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.RspHandle;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 班级模块逻辑处理类
 */
public class ClassServiceProcess extends BaseServiceProcess
        implements ClassDefine, IClassServiceProcess {

    private final static String TAG = "ClassServiceProcess";

    /**
     * Volatile, so a thread that reads it outside the lock in getInstance sees either null or a
     * fully constructed object, never one that is only partly built.
     */
    private static volatile ClassServiceProcess instance;

    /**
     * Private, so the only instance is the one getInstance creates; handleGetMyClass also uses
     * that same object as a monitor.
     */
    private ClassServiceProcess() {

    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating an instance.
     */
    public static ClassServiceProcess getInstance() {
        if (instance == null) {
            synchronized (ClassServiceProcess.class) {
                if (instance == null) {
                    instance = new ClassServiceProcess();
                }
            }
        }
        return instance;
    }

    /**
     * Every handler reaches shared state through this call rather than through fields of this
     * class, so the delete-push ids, the not-exist list and the syncing flag are seen by all
     * handlers alike.
     */
    @Override
    public ClassServiceShare getServiceShare() {
        return ClassServiceShare.getInstance();
    }

    /**
     * Refresh hook for this module; it only asks the class service to sync the class list, passing
     * no callback.
     */
    @Override
    protected void syncModuleData() {
        YueyunClient.getClassSercice().syncClassList(null);
    }

    /**
     * Class-list reply. A non-empty list posts a ClassInfoEvent, queues the table rewrite and a
     * check for incomplete rows on the shared pool, notifies the UI and records the sync time.
     * Whatever the list held, one thread waiting on the singleton's monitor is woken, and the
     * syncing flag is cleared once commonHandle has returned.
     */
    @Override
    public void handleGetMyClass(final RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                // Local classes are replaced only on a zero error code, so a failed reply leaves
                // the cached list in place rather than emptying it. A non-empty list replaces them
                // in the one transaction that inserts it, so no reader finds the table empty.
                final boolean replace = param.getErrcode() == 0;
                // May be null; every later use tests for null before reading the list.
                final List<ClassEntity> classEntities = ClassParser.parseGetMyClasses(param.getParam());
                // With a zero error code and nothing parsed, the table is emptied at once on this
                // thread, and this branch posts no event, no UI notice and no sync-time record.
                if (replace && (classEntities == null || classEntities.isEmpty())) {
                    ClassTableManager.getClassTable().deleteAll();
                }
                if (classEntities != null && classEntities.size() > 0) {
                    //发送班级数据改变的通知
                    EventBus.getDefault().post(new ClassInfoEvent(true));
                    // The writes run as a task on the shared pool; if the pool runs it later, the
                    // event above and the UI notice below reach listeners before the new rows are
                    // stored.
                    getServiceShare().executeInFixedPool(new Runnable() {
                        @Override
                        public void run() {
                            // With a nonzero error code but a parsed list, replace is false and
                            // the rows are only added on top of those already stored.
                            DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
                                @Override
                                public void run(SQLiteDatabase database) {
                                    if (replace) {
                                        ClassTableManager.getClassTable().deleteAll();
                                    }
                                    ClassTableManager.getClassTable().insertAll(classEntities);
                                }
                            });
                            // This local list shadows the outer classEntities inside the task: it
                            // holds the rows re-read after the insert, not the parsed reply.
                            List<ClassEntity> classEntities = new ArrayList<ClassEntity>();
                            List<ClassEntity> requestClassEntities = new ArrayList<ClassEntity>();
                            ClassTableManager.getClassTable().queryMyClass(classEntities);
                            // A row counts as incomplete when its name is empty or its group id is
                            // 0; for example, three stored rows of which one has an empty name
                            // give a one-entry request list.
                            for (int i = 0; i < classEntities.size(); i++) {
                                ClassEntity entity = classEntities.get(i);
                                //本地的class信息中没有班级名称或群组id
                                if (TextUtils.isEmpty(entity.getClassName()) || entity.getClassGroupID() == 0) {
                                    requestClassEntities.add(entity);
                                }
                            }

                            // When every row is complete, no further request is sent.
                            if (requestClassEntities.size() != 0) {
                                ClassService.getInstance().reqBatchGetClassList(requestClassEntities, null);
                            }
                        }
                    });
                    //通知ui层
                    notifyUI(FUNC_ID_CMD_XH_CLS_SYNC);
                    // The sync time is keyed by the function id with an empty extra key, unlike
                    // the member-list log, which keys by class.
                    ReqTimeManager.getInstance().addOrUpdateLog(FUNC_ID_CMD_XH_CLS_SYNC, DateUtil.currentTime(), "");
                }
                // Object.notify needs the caller to hold the monitor, hence the synchronized
                // block; it wakes at most one waiter, and a thread that starts waiting after this
                // point is not woken by it.
                synchronized (getInstance()) {
                    YLog.d("zhou", "mid= ClassServiceProcess notify");
                    getInstance().notify();
                }
                return classEntities;
            }
        });
        //发送完获取班级请求后，设不在同步中的状态
        getServiceShare().setClassSyncing(false);
    }

    /**
     * After a created class, both the group list and the class list are requested again before the
     * UI is told; the parsed entity, which may be null, goes to the UI as it is.
     */
    @Override
    public void handleCreateClass(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                ClassEntity classEntity = ClassParser.parseCreateClass(param.getParam());
                //创建班级成功，主动刷新班级列表
                YueyunClient.getGroupService().reqGetMyGroups(null);
                YueyunClient.getClassSercice().reqClassList(null);
                //通知ui创建成功
                notifyUIObj(FUNC_ID_CMD_XH_CLS_CREATE, classEntity);
                return classEntity;
            }
        });
    }

    /**
     * Nothing is parsed or stored; the UI gets the function id with a null object.
     */
    @Override
    public void handleUpdateClass(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                //通知ui班级信息更新成功
                notifyUIObj(FUNC_ID_CMD_XH_CLS_MD, null);
                return null;
            }
        });
    }

    /**
     * Search results go only to the UI and the caller; no table is written.
     */
    @Override
    public void handleSearchSchool(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                List<SchoolEntity> schoolEntities = ClassParser.parseGetSchool(param.getParam());
                //通知ui模糊搜索学校返回成功
                notifyUIObj(FUNC_ID_CMD_XH_SEA_SCH, schoolEntities);
                return schoolEntities;
            }
        });
    }

    /**
     * The parsed school id is both sent to the UI and returned, as a boxed int.
     */
    @Override
    public void handleAddSchool(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                int schoolId = ClassParser.parseAddSchool(param.getParam());
                //通知ui添加成功，告知添加学校id
                notifyUIObj(FUNC_ID_CMD_XH_ADD_SCH, schoolId);
                return schoolId;
            }
        });
    }

    /**
     * The reply is not parsed; the whole RspParam object is handed to the UI.
     */
    @Override
    public void handleUpdateClassName(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                //通知ui层更新班级名称成功
                notifyUIObj(FUNC_ID_CMD_XH_MD_NK, param);
                return null;
            }
        });
    }

    /**
     * getParam yields the album entity built when the request was sent; the parser fills it from
     * the reply, then the same object is stored and its id returned. A null lookup logs and
     * returns before commonHandle runs, so no handler runs for this reply.
     */
    public void handleCreateClassAlbum(RspParam param) {
        final ClassAlbumEntity localParam = getParam(param.getMsgId());
        if(localParam == null) {
            YLog.e("handleCreateClassAlbum local param error");
            return;
        }
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                ClassParser.parseCreateClassAlbum(param.getParam(), localParam);
                ClassTableManager.getClassAlbumTable().insertOne(localParam);
                return localParam.getId();
            }
        });
    }

    /**
     * Uses the same parser as handleBindingNewStudent; the two differ only in the function id sent
     * to the UI.
     */
    @Override
    public void handleBindingStudent(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                int classId = ClassParser.parseBindingNewStudent(param.getParam());
                //通知ui层绑定学员成功，班级id classId
                notifyUIObj(FUNC_ID_CMD_XH_BIND_STU1, classId);
                return classId;
            }
        });
    }

    @Override
    public void handleBindingNewStudent(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                int classId = ClassParser.parseBindingNewStudent(param.getParam());
                //通知ui层绑定新学员成功，班级id classId
                notifyUIObj(FUNC_ID_CMD_XH_BIND_STU, classId);
                return classId;
            }
        });
    }

    /**
     * Found classes go to the class detail table, not the table of the user's own classes, so a
     * search does not add to that list.
     */
    @Override
    public void handleSearchClass(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                List<ClassEntity> classEntities = ClassParser.parseGetClass(param.getParam());
                if (classEntities != null) {
                    ClassTableManager.getClassDetailTable().insertAll(classEntities);
                }
                //通知ui精确搜索班级返回成功
                notifyUIObj(FUNC_ID_CMD_XH_SEA_CLS, classEntities);
                return classEntities;
            }
        });
    }

    /**
     * Push for a new album: the class id from getFiid is set on the parsed album before it is
     * stored. The UI notice is sent even when parsing failed, then with a null album.
     */
    public void handleClassAlbumPush(RspParam param) {
        ClassAlbumEntity albumEntity = ClassParser.parseClassAlbumPush(param.getParam());
        if (albumEntity != null) {
            albumEntity.setClassId(param.getFiid());
            ClassTableManager.getClassAlbumTable().insertOne(albumEntity);
        }
        notifyUIObj(NOTIFY_ID_CLASS_ALBUM_CHANGE, new ClassAlbumChangeNotify(ClassAlbumChangeNotify.Type.TYPE_CREATE, albumEntity));
    }

    /**
     * 同步班级相册列表
     */
    public void handleSyncClassAlbums(RspParam param) {
        // A pair stored for this message id; without it the reply is dropped before commonHandle.
        final Pair<Integer, Integer> localParam = getParam(param.getMsgId());
        if(localParam == null) {
            return;
        }
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                // The class id handed to the parser is the pair's first element.
                int classId = localParam.first;
                int requestLatestCount = localParam.first;
                List<ClassAlbumEntity> entities = ClassParser.parseSyncClassAlbums(param.getParam(), classId);
                // A null parse writes nothing; this handler sends no UI notice either way.
                if(entities != null) {
                    ClassTableManager.getClassAlbumTable().insertList(entities);
                }

                return null;
            }
        });
    }

    /**
     * Push for pictures added to an album, with getFiid as the class id. A null parse logs and
     * returns before the push flag is set. Otherwise the pictures are added to the album row, the
     * notice row is stored, the album is re-read so its change notice carries the added pictures,
     * and an information-flow row is added before the ADD notice, which carries the parsed push
     * rather than the album.
     */
    public void handlePubAlbumPicsPush(RspParam param) {
        int classID = param.getFiid();
        ClassAlbumInfoEntity infoEntity = ClassParser.parsePubAlbumPicsPush(param.getParam(), classID);
        if(infoEntity == null) {
            YLog.e("handlePubAlbumPicsPush param error");
            return;
        }
        //设置班务模块推送
        ConfigRuntime.getInstance().configClassPush(YueyunClient.getAppContext(), true);

        String albumId = infoEntity.getId();
        long time = infoEntity.getTimestamp();
        List entities = infoEntity.getFiles();
        //插入数据库
        ClassTableManager.getClassAlbumTable().addAlbumPics(albumId, entities);
        ClassTableManager.getClassAlbumNotifyTable().insertOne(infoEntity);
        // 通知班级空间详情更新
        ClassAlbumEntity classAlbumEntity = ClassTableManager.getClassAlbumTable().queryOne(albumId);
        notifyUIObj(NOTIFY_ID_CLASS_ALBUM_CHANGE,
                new ClassAlbumChangeNotify(ClassAlbumChangeNotify.Type.TYPE_DATA_CHANGE, classAlbumEntity));

        // 插入信息流表
        ClassTableManager.getClassInformationFlowTable().insertOne(albumId, ClassInfoType.TYPE_CLASS_ALBUM, time);
        // 更新信息流列表
        notifyUIObj(NOTIFY_ID_CLASS_INFO_CHANGE,
                new ClassInfoChangeNotify(ClassInfoChangeNotify.Type.ADD, infoEntity));
    }

    public void handlePubAlbumPics(RspParam param) {
        final Pair localParam = getParam(param.getMsgId());
        if(localParam == null) {
            return;
        }
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {

                return null;
            }
        });
    }

    /**
     * The stored sync bean supplies the class and album ids; both writes and the re-read use these
     * ids rather than any taken from the reply.
     */
    public void handleGetAlbumPics(final RspParam sharedRspParam) {
        final AlbumPicsSyncBean albumPicsSyncBean = getParam(sharedRspParam.getMsgId());
        if(albumPicsSyncBean == null) {
            return;
        }
        commonHandle(sharedRspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                int classId = albumPicsSyncBean.getClassId();
                String albumId = albumPicsSyncBean.getAlbumId();
                long timestamp = albumPicsSyncBean.getTimestamp();

                // The class and album ids go to the parser together with the reply, so each parsed
                // picture can be tied to that album.
                List entities = ClassParser.parseGetAlbumPics(classId, albumId, sharedRspParam.getParam());
                // 插入数据库
                ClassTableManager.getClassAlbumTable().syncAlbumPics(classId, albumId, entities);
                ClassTableManager.getClassAlbumPicTable().insertList(entities, albumId);
                ClassAlbumEntity classAlbumEntity = ClassTableManager.getClassAlbumTable().queryOne(albumId);
                new ClassAlbumChangeNotify(ClassAlbumChangeNotify.Type.TYPE_DATA_CHANGE, classAlbumEntity);

                return null;
            }
        });
    }

    /**
     * The class id comes from the value stored for the message id, not from the reply, and is
     * handed to the parser with it.
     */
    @Override
    public void handleHomeWorkID(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                int classID = (int)getParam(param.getMsgId());
                List<HomeWorkEntity> homeWorkEntities = ClassParser.parseHomeWorkID(param.getParam(), classID);
                if (homeWorkEntities != null) {
                    ClassTableManager.getHomeWorkTable().syncHomeWork(homeWorkEntities);
                }
                return null;
            }
        });
    }

    @Override
    public void handlePubHomeWork(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                return null;
            }
        });
    }

    /**
     * Push about a class member or the class itself; getFiid gives the class id, and a null parse
     * ends the method with no UI notice.
     */
    @Override
    public void handleClassUserInfoChange(RspParam param) {
        int classId = param.getFiid();
        ClassUserInfoChange changeInfo = ClassParser.parseClassUserInfoChange(param.getParam());
        if (changeInfo == null) {
            return;
        }
        // Set before branching, so the deletes below use the push's class id rather than any id
        // inside the parsed change.
        changeInfo.setClassID(classId);
        // Types 1 and 5 change tables at once: a removed self or a dissolved class deletes the
        // class row, and another removed user deletes only that member. Types 2, 3 and 4 send a
        // request instead, a full class-list sync when the user leaving is self. Any other type
        // changes nothing locally.
        if (changeInfo.getType() == 1) {
            //踢出班级
            if (changeInfo.getUserID() == YueyunClient.getSelfId()) {
                //如果是自己被踢出班级
                ClassTableManager.getClassTable().deleteOne(changeInfo.getClassID());
            } else {
                //别人被踢出
                ClassTableManager.getClassMemberTable().deleteMember(classId, changeInfo.getUserID());
            }
        } else if (changeInfo.getType() == 2) {
            //退出班级
            if (changeInfo.getUserID() == YueyunClient.getSelfId()) {
                //自己退出班级
                YueyunClient.getClassSercice().syncClassList(null);
            } else {
                //别人退出班级
                YueyunClient.getClassSercice().reqGetClassUser(classId, changeInfo.getUserID(), null);
            }
        } else if (changeInfo.getType() == 5) {
            //班级被解散
            ClassTableManager.getClassTable().deleteOne(changeInfo.getClassID());
        } else if (changeInfo.getType() == 3) {
            //加入班级
            YueyunClient.getClassSercice().reqGetClassUser(classId, changeInfo.getUserID(), null);
        } else if (changeInfo.getType() == 4) {
            //被冻结、解冻
            YueyunClient.getClassSercice().reqGetClassEntity(classId, null);
        }
        // Sent for every parsed change, including types none of the branches above handle.
        notifyUIObj(FUNC_ID_CMD_XH_CLS_CHANGE, changeInfo);
    }

    public void handlePubClassCircle(RspParam param) {
        final ClassCircleEntity localParam = getParam(param.getMsgId());
        if(localParam == null) {
            return;
        }
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {

                return null;
            }
        });
    }

    /**
     * Push for a new class circle post, with getFiid as the class id passed to the parser.
     */
    public void handleClassCirclePush(RspParam param) {
        int classId = param.getFiid();
        ClassCircleEntity entity = ClassParser.parserClassCirclePush(param.getParam(), classId);
        // A null entity, or one whose id a delete push has recorded, leads to the early return.
        boolean deleted = entity != null && getServiceShare().isContainsDeleteClassInfoPush(entity.getId());
        if(entity == null || deleted) {
            return;
        }
        //设置班务模块推送
        ConfigRuntime.getInstance().configClassPush(YueyunClient.getAppContext(), true);

        // When the text file named by txtFileId is already on disk, its content is loaded into the
        // entity and marked downloaded, so listeners get the text with no download; a missing file
        // leaves both fields as parsed.
        String txtFileId = entity.getTxtFileId();
        if (!TextUtils.isEmpty(txtFileId) && YFileHelper.isTxtExist(txtFileId)) {
            String txtString = YFileHelper.readToString(YFileHelper.getPathByName(YFileHelper.makeTxtName(txtFileId)));
            entity.setTxtDownload(true);
            entity.setTxtString(txtString);
        }

        //插入信息流表
        ClassTableManager.getClassInformationFlowTable().insertOne(entity.getId(), ClassInfoType.TYPE_CLASS_CIRCLE, entity.getTimestamp());

        // The post is stored in both the circle table and the circle id table; the flow row was
        // added first, so listeners notified below find all three.
        ClassTableManager.getClassCircleTable().insertOne(entity);
        ClassTableManager.getClassCircleIdTable().insertOne(entity);
        //通知ui层班圈详情张贴
        notifyUIObj(NOTIFY_ID_CLASS_CIRCLE_CHANGE, new ClassCircleChangeNotify(entity, ClassCircleChangeNotify.Type.ADD));

        //更新信息流列表
        notifyUIObj(NOTIFY_ID_CLASS_INFO_CHANGE, new ClassInfoChangeNotify(ClassInfoChangeNotify.Type.ADD, entity));
    }

    /**
     * Circle sync for the class given by getFiid; only the circle id table is synced here, and
     * full post contents are stored by handleGetClassCircleBatch.
     */
    public void handleSyncClassCircle(final RspParam sharedRspParam) {
        commonHandle(sharedRspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                int classId = sharedRspParam.getFiid();
                List<ClassCircleEntity> entities = ClassParser.parserClassCircleSync(classId, sharedRspParam.getParam());
                //插入数据库
                ClassTableManager.getClassCircleIdTable().syncClassCircle(classId, entities);
                return null;
            }
        });
    }

    /**
     * Only calls the parser and drops its result; this method itself writes no table and sends no
     * notice.
     */
    public void handleDelInfoPush(RspParam param) {
        ClassParser.parseInfoDelPush(param.getParam());
    }

    /**
     * Stores full circle posts in the circle table, with getFiid passed to the parser as the class
     * id.
     */
    public void handleGetClassCircleBatch(final RspParam sharedRspParam) {
        commonHandle(sharedRspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                List<ClassCircleEntity> entities = ClassParser.parseCircleBatch(sharedRspParam.getFiid(), sharedRspParam.getParam());
                if(entities != null) {
                    //插入数据库
                    ClassTableManager.getClassCircleTable().insertList(entities);
                }

                return null;
            }
        });
    }

    public void handlePraiseCircle(RspParam param) {
        final String localParam = getParam(param.getMsgId());
        // TextUtils.isEmpty is true for null as well as for a zero-length string, so either ends
        // the method before commonHandle.
        if(TextUtils.isEmpty(localParam)) {
            YLog.e("handlePraiseCircle local param error");
            return;
        }
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {

                return null;
            }
        });
    }

    /**
     * Like push: here getFiid is the liking user's id and the circle id comes from the reply. The
     * like is stored first, so both notices carry the re-read post with the new like counted.
     */
    public void handleCirclePraisePush(RspParam param) {
        String circleId = ClassParser.parseCirclePraisePush(param.getParam());
        int userId = param.getFiid();
        //插入数据库
        ClassTableManager.getClassCircleTable().addOneLike(circleId, userId);
        // 通知详情更新
        ClassCircleEntity classCircleEntity = ClassTableManager.getClassCircleTable().queryOne(circleId);
        notifyUIObj(NOTIFY_ID_CLASS_CIRCLE_CHANGE,
                new ClassCircleChangeNotify(classCircleEntity, ClassCircleChangeNotify.Type.CHANGE));

        // 通知信息流列表更新
        notifyUIObj(NOTIFY_ID_CLASS_INFO_CHANGE,
                new ClassInfoChangeNotify(ClassInfoChangeNotify.Type.UPDATE, classCircleEntity));
    }

    /**
     * The stored value is the circle id; the parsed user ids go to syncCircleLikes for that
     * circle, and no UI notice is sent.
     */
    public void handleCirclePraiseListGet(final RspParam sharedRspParam) {
        final String localParam = getParam(sharedRspParam.getMsgId());
        if(TextUtils.isEmpty(localParam)) {
            YLog.e("handleCirclePraiseListGet local param error");
            return;
        }
        commonHandle(sharedRspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                List<Integer> entities = ClassParser.parseCirclePraiseListGet(sharedRspParam.getParam());
                if(entities != null) {
                    // 插入数据库
                    ClassTableManager.getClassCircleTable().syncCircleLikes(localParam, entities);
                }
                return null;
            }
        });
    }

    /**
     * getFiid is passed to the parser as the class of these homework items; the list is returned
     * even when null.
     */
    @Override
    public void handleHomeWorkList(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                List<HomeWorkEntity> entities = ClassParser.parseHomeWorkList(param.getParam(), param.getFiid());
                if (entities != null) {
                    ClassTableManager.getHomeworkDetailTable().insertAll(entities);
                }
                return entities;
            }
        });
    }

    /**
     * Homework push; unlike the circle and notice pushes, the push flag is set before parsing and
     * there is no deleted-id gate. The class id from getFiid is set on the entity before the flow
     * row and the detail row are stored.
     */
    @Override
    public void handleHomeWorkPush(RspParam param) {
        int classID = param.getFiid();
        //设置班务模块推送
        ConfigRuntime.getInstance().configClassPush(YueyunClient.getAppContext(), true);
        HomeWorkEntity homeWorkEntity = ClassParser.parseHomeWork(param.getParam());
        homeWorkEntity.setClassID(classID);
        //插入信息流表
        ClassTableManager.getClassInformationFlowTable().insertOne(homeWorkEntity.getId(),
                ClassInfoType.TYPE_HOMEWORK, homeWorkEntity.getTimestamp());

        ClassTableManager.getHomeworkDetailTable().insertOne(homeWorkEntity);
        //更新信息流列表
        notifyUIObj(NOTIFY_ID_CLASS_INFO_CHANGE, new ClassInfoChangeNotify(ClassInfoChangeNotify.Type.ADD, homeWorkEntity));
    }

    @Override
    public void handleAffichePush(RspParam param) {
        AfficheEntity afficheEntity = ClassParser.parserAffichePush(param.getParam(), param.getFiid());
        // Same gate as for class circles: a null notice, or one whose id a delete push has
        // recorded, returns early.
        boolean deleted = afficheEntity != null && getServiceShare().isContainsDeleteClassInfoPush(afficheEntity.getId());
        if(afficheEntity == null || deleted) {
            return;
        }
        //设置班务模块推送
        ConfigRuntime.getInstance().configClassPush(YueyunClient.getAppContext(), true);

        // The same local text lookup as for class circles: a text file already on disk is loaded
        // and the notice is marked downloaded.
        String txtFileId = afficheEntity.getTxtFileId();
        if (!TextUtils.isEmpty(txtFileId) && YFileHelper.isTxtExist(txtFileId)) {
            String txtString = YFileHelper.readToString(YFileHelper.getPathByName(YFileHelper.makeTxtName(txtFileId)));
            afficheEntity.setTxtDownload(true);
            afficheEntity.setTxtString(txtString);
        }
        //插入公告详情
        ClassTableManager.getAfficheDetailTable().insertOne(afficheEntity);
        //插入id表
        ClassTableManager.getAfficheIDTable().insertOne(afficheEntity);
        //插入信息流表
        ClassTableManager.getClassInformationFlowTable().insertOne(afficheEntity.getId(), ClassInfoType.TYPE_NOTIFY, afficheEntity.getTimestamp());

        //更新信息流列表
        notifyUIObj(NOTIFY_ID_CLASS_INFO_CHANGE, new ClassInfoChangeNotify(ClassInfoChangeNotify.Type.ADD, afficheEntity));
    }

    /**
     * Stores each parsed class in both the school info table and the class detail table, and
     * returns the list without a UI notice.
     */
    @Override
    public void handleBatchGetClassList(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                List<ClassEntity> classEntities = ClassParser.parseGetClass(param.getParam());
                if (classEntities != null) {
                    ClassTableManager.getSchoolInfoTable().insertAll(classEntities);
                    ClassTableManager.getClassDetailTable().insertAll(classEntities);
                }
                return classEntities;
            }
        });
    }

    /**
     * A single class is stored in the same two tables as the batch reply; the UI is notified even
     * when parsing gave null.
     */
    @Override
    public void handleGetClassEntity(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                ClassEntity classEntity = ClassParser.parseGetClassEntity(param.getParam());
                if (classEntity != null) {
                    ClassTableManager.getSchoolInfoTable().insertOne(classEntity);
                    ClassTableManager.getClassDetailTable().insertOne(classEntity);
                }
                //通知ui层获取班级信息成功
                notifyUIObj(FUNC_ID_CMD_XH_CLS_DATA1, classEntity);
                return classEntity;
            }
        });
    }

    /**
     * Member list of the class given by getFiid. The request time is logged only on a zero error
     * code and is keyed by that id as text, for example 1203 gives the key "1203".
     */
    @Override
    public void handleGetClassUserList(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                if (param.getErrcode() == 0) {
                    ReqTimeManager.getInstance().addOrUpdateLog(FUNC_ID_CMD_XH_CLS_USER, DateUtil.currentTime(), "" + param.getFiid());
                }
                List<ClassMemberEntity> classMemberEntities = ClassParser.parseGetClassUserList(param.getParam());
                if (classMemberEntities != null) {
                    ClassTableManager.getClassMemberTable().insertAll(classMemberEntities, param.getFiid());
                }
                //通知ui获取班级用户列表返回成功
                notifyUIObj(FUNC_ID_CMD_XH_CLS_USER, classMemberEntities);
                return classMemberEntities;
            }
        });
    }

    /**
     * The stored value is the requested user id; a null lookup logs and returns before
     * commonHandle.
     */
    @Override
    public void handleGetClassUser(RspParam param) {
        final Integer userid = getParam(param.getMsgId());
        if(userid == null) {
            YLog.e("handleGetClassUser local param error");
            return;
        }
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                // A bare user id goes into the not-exist list, which reqGetClassUser's class and
                // user pairs never match, so an answered member is asked again (as when they leave);
                // the pending basic request for that user is cleared only on success.
                getServiceShare().getUserNotExistList().add("" + String.valueOf(userid));
                // Stored under the class id from getFiid; the class's group id is looked up in the
                // class detail table so the group member row for this user takes the same name.
                ClassMemberEntity entity = ClassParser.parseGetClassUser(param.getParam());
                if (entity != null) {
                    ClassTableManager.getClassMemberTable().insertOne(entity, param.getFiid());
                    //更新群里面成员的昵称
                    int groupID = ClassTableManager.getClassDetailTable().queryClassGroupId(param.getFiid());
                    GroupTableManager.getGroupMemberTable().updateNick(groupID, entity.getUserIID(), entity.getUserName());
                    //通知UI
                    notifyUIObj(FUNC_ID_CMD_XH_CLS_USER1, entity);
                }
                // Cleared only in the success path; onFailure leaves the pending basic request for
                // this user in place.
                getServiceShare().removeUserBasicReq(userid);
                return entity;
            }

            // On failure the key joins class and user, for example class 12 and user 34 give
            // "12_34".
            @Override
            public Object onFailure() {
                getServiceShare().getUserNotExistList().add(param.getFiid() + "_" + userid);
                return null;
            }
        });
    }

    /**
     * The class id comes from the value stored for the message id; the parsed id list is synced
     * into the notice id table.
     */
    @Override
    public void handleGetAfficheID(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                int classID = (int)getParam(param.getMsgId());
                List<AfficheEntity> afficheIDEntities = ClassParser.parseGetAfficheIDList(param.getParam(), classID);
                if (afficheIDEntities != null) {
                    ClassTableManager.getAfficheIDTable().syncAfficheIDList(afficheIDEntities);
                }
                return afficheIDEntities;
            }
        });
    }

    /**
     * Notice details for the class given by getFiid are added to the detail table; no UI notice is
     * sent.
     */
    @Override
    public void handleGetAfficheDetailList(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                List<AfficheEntity> afficheDetailEntities = ClassParser.parseGetAfficheDetailList(param.getParam(), param.getFiid());
                if (afficheDetailEntities != null) {
                    ClassTableManager.getAfficheDetailTable().insertAll(afficheDetailEntities);
                }
                return afficheDetailEntities;
            }
        });
    }

    @Override
    public void handlePubAffiche(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                return null;
            }
        });
    }

    /**
     * Only the function id reaches the UI; nothing is parsed or stored.
     */
    @Override
    public void handleInviteUserAddClass(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                //通知ui
                notifyUIObj(FUNC_ID_CMD_XH_INV_ADD_CLS, null);
                return null;
            }
        });
    }

    /**
     * Pending applicants go to the UI and the caller only; nothing is stored here, unlike
     * handleAuditPush, which stores each one.
     */
    @Override
    public void handleAuditList(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                List<AuditUserEntity> auditUserEntities = ClassParser.parseAuditList(param.getParam());
                //通知ui
                notifyUIObj(FUNC_ID_CMD_XH_WAIT_AU_LIST, auditUserEntities);
                return auditUserEntities;
            }
        });
    }

    /**
     * The reply body is not parsed; the audit id stored for the message id is both sent to the UI
     * and returned.
     */
    @Override
    public void handleAuditUserAddClass(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                String auditID = (String)getParam(param.getMsgId());
                notifyUIObj(FUNC_ID_CMD_XH_EXAM_USER, auditID);
                return auditID;
            }
        });
    }

    /**
     * The stored value is the circle id. The full text is written first and the post re-read, so
     * both the circle notice and the flow notice carry the updated post.
     */
    public void handleClassCircleDetail(final RspParam sharedRspParam) {
        final String localParam = getParam(sharedRspParam.getMsgId());
        if(TextUtils.isEmpty(localParam)) {
            YLog.e("handleClassCircleDetail local param error");
            return;
        }
        commonHandle(sharedRspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                String circleDetail = ClassParser.parseCircleDetail(sharedRspParam.getParam());
                // 插入数据库
                ClassTableManager.getClassCircleTable().updateCircleDetail(localParam, circleDetail);
                // 通知详情更新
                ClassCircleEntity entity = ClassTableManager.getClassCircleTable().queryOne(localParam);
                ClassCircleChangeNotify classCircleChangeNotify
                        = new ClassCircleChangeNotify(entity, ClassCircleChangeNotify.Type.CHANGE);
                notifyUIObj(NOTIFY_ID_CLASS_CIRCLE_CHANGE, classCircleChangeNotify);

                // 通知信息流列表更新
                ClassInfoChangeNotify classInfoChangeNotify
                        = new ClassInfoChangeNotify(ClassInfoChangeNotify.Type.UPDATE, entity);
                notifyUIObj(NOTIFY_ID_CLASS_INFO_CHANGE, classInfoChangeNotify);
                return null;
            }
        });
    }

    /**
     * Stores the related users, then for each one whose property is 0 requests that user's student
     * classes. The request time is logged even when parsing gave null, keyed by the text
     * "reqMyAboutUser" joined to the own id, for example "reqMyAboutUser1001" for own id 1001.
     */
    @Override
    public void handleMyAboutUser(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                List<MyAboutUser> myAboutUsers = ClassParser.parseMyAboutUser(param.getParam());
                if (myAboutUsers != null) {
                    ClassTableManager.getMyAboutUserTable().insertAll(myAboutUsers);
                    //更新学员信息
                    for (int i = 0; i < myAboutUsers.size(); i++) {
                        MyAboutUser myAboutUser = myAboutUsers.get(i);
                        if (myAboutUser.getUserProperty() == 0) {
                            YueyunClient.getClassSercice().reqStudentClass(myAboutUser.getUserIDD(), null);
                        }
                    }
                }
                //记录请求时间
                ReqTimeManager.getInstance().addOrUpdateLog(FUNC_ID_CMD_XH_RELE_USER, DateUtil.currentTime(), "reqMyAboutUser" + YueyunClient.getSelfId());
                return myAboutUsers;
            }
        });
    }

    /**
     * The stored pair holds the content id and its type; without it the reply is dropped with a
     * log line.
     */
    @Override
    public void handleContentIsRead(RspParam param) {
        final Pair<String, ClassInfoType> localParam = getParam(param.getMsgId());
        if(localParam == null) {
            YLog.e("handleContentIsRead local param error");
            return;
        }
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                String contentIid = localParam.first;
                ClassInfoType classInfoType = localParam.second;
                ClassInfoEntity newEntity = null;
                // Only homework, file, notice and exam-record types are handled; each marks the
                // row read, then re-reads it so the notice carries the new flag. Any other type
                // leaves newEntity null, and the notice below carries null.
                if (classInfoType == ClassInfoType.TYPE_HOMEWORK) {
                    ClassTableManager.getHomeworkDetailTable().updateRead(contentIid);
                    newEntity = ClassTableManager.getHomeworkDetailTable().queryOne(contentIid);
                } else if (classInfoType == ClassInfoType.TYPE_FILE) {
                    ClassTableManager.getClassFileTable().updateRead(contentIid);
                    newEntity = ClassTableManager.getClassFileTable().queryOne(contentIid);
                } else if (classInfoType == ClassInfoType.TYPE_NOTIFY) {
                    ClassTableManager.getAfficheDetailTable().updateRead(contentIid);
                    newEntity = ClassTableManager.getAfficheDetailTable().queryOne(contentIid);
                } else if(classInfoType == ClassInfoType.TYPE_EXAM_RECORD) {
                    ClassTableManager.getExaminationDetailTable().updateRead(contentIid);
                    newEntity = ClassTableManager.getExaminationDetailTable().queryOne(contentIid);
                }
                // 通知信息流列表更新
                ClassInfoChangeNotify classInfoChangeNotify;
                classInfoChangeNotify = new ClassInfoChangeNotify(ClassInfoChangeNotify.Type.UPDATE, newEntity);
                notifyUIObj(NOTIFY_ID_CLASS_INFO_CHANGE, classInfoChangeNotify);
                return null;
            }
        });
    }

    /**
     * Read-receipt push; the reader id comes from getFiid, and nothing is stored or sent when
     * parsing gives null.
     */
    @Override
    public void handleContentIsReadPush(RspParam param) {
        ContentRead read = ClassParser.parseContentIsReadPush(param.getParam());
        if (read != null) {
            read.setReadIID(param.getFiid());//接收者id
            //插入数据库
            ClassTableManager.getContentReadTable().insertOne(read);
            //通知UI
            notifyUIObj(FUNC_ID_CMD_XH_CT_READ_PUSH, read);
        }
    }

    /**
     * getFiid is passed to the parser; the parsed records are synced into the exam detail table
     * and also sent to the UI.
     */
    @Override
    public void handleExaminationList(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                List<ClassExamRecordEntity> examRecords = ClassParser.parseExaminationList(param.getParam(), param.getFiid());
                if(examRecords != null) {
                    ClassTableManager.getExaminationDetailTable().syncExaminationDetail(examRecords);
                }
                notifyUIObj(FUNC_ID_CMD_XH_TEST_GET, examRecords);
                return examRecords;
            }
        });
    }

    /**
     * Exam push; unlike the homework and circle pushes it sets no push flag. The record is stored,
     * then gets an information-flow row and an ADD notice.
     */
    @Override
    public void handleExaminationPush(RspParam param) {
         ClassExamRecordEntity examRecord = ClassParser.parseExamination(param.getParam(), param.getFiid());
        if(examRecord != null) {
            ClassTableManager.getExaminationDetailTable().insertOne(examRecord);

            //插入信息流表
            ClassTableManager.getClassInformationFlowTable().insertOne(examRecord.getId(), ClassInfoType.TYPE_EXAM_RECORD, examRecord.getTimestamp());
            //更新信息流列表
            notifyUIObj(NOTIFY_ID_CLASS_INFO_CHANGE, new ClassInfoChangeNotify(ClassInfoChangeNotify.Type.ADD, examRecord));
        }

    }

    /**
     * On success the class row for getFiid is deleted and the UI gets a null object.
     */
    @Override
    public void handleClassDissolve(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                ClassTableManager.getClassTable().deleteOne(param.getFiid());
                //通知ui
                notifyUIObj(FUNC_ID_CMD_XH_CLS_DIS, null);
                return null;
            }
        });
    }

    /**
     * The reply body is not parsed; the class id stored for the message id, as a String, is sent
     * to the UI and returned, and no table is changed here.
     */
    @Override
    public void handleQuitClass(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                String classID = (String)getParam(param.getMsgId());
                notifyUIObj(FUNC_ID_CMD_XH_DEL_CLS_USER, classID);
                return classID;
            }
        });
    }

    /**
     * Parent-side results go to the UI and the caller only; nothing is stored.
     */
    @Override
    public void handleParentsGetResult(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                List<Examination> examinations = ClassParser.parseParentsGetResult(param.getParam());
                notifyUIObj(FUNC_ID_CMD_XH_TEST_PAR, examinations);
                return examinations;
            }
        });
    }

    /**
     * Files for the class given by getFiid are added to the file table, and the list, even if
     * null, goes to the UI.
     */
    @Override
    public void handleFileList(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                List<ClassFileEntity> classFileEntities = ClassParser.parseFileList(param.getParam(), param.getFiid());
                if (classFileEntities != null) {
                    ClassTableManager.getClassFileTable().insertList(classFileEntities);
                }
                notifyUIObj(FUNC_ID_CMD_XH_CLS_FILE_SYNC, classFileEntities);
                return classFileEntities;
            }
        });
    }

    /**
     * File push; when parsed, the file row and an information-flow row are stored before the ADD
     * notice. No push flag is set.
     */
    public void handleClassFilePush(RspParam param) {
        ClassFileEntity classFileEntity = ClassParser.parseClassFilePush(param.getParam(), param.getFiid());
        if (classFileEntity != null) {
            ClassTableManager.getClassFileTable().insertOne(classFileEntity);
            //插入信息流表
            ClassTableManager.getClassInformationFlowTable().insertOne(classFileEntity.getId(), ClassInfoType.TYPE_FILE, classFileEntity.getTimestamp());
            //更新信息流列表
            notifyUIObj(NOTIFY_ID_CLASS_INFO_CHANGE, new ClassInfoChangeNotify(ClassInfoChangeNotify.Type.ADD, classFileEntity));
        }
    }

    /**
     * Parsed with the organisation module's parser and stored in its org table, not a class table.
     */
    @Override
    public void handleRecommendOrg(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                List<OrgEntity> orgEntities = OrganizeParser.parseBatchGetOrgInfo(param.getParam());
                if(orgEntities != null) {
                    OrgTableManager.getOrgTable().insertOrgListInfos(orgEntities);
                }

                notifyUIObj(FUNC_ID_CMD_XH_ORG, orgEntities);
                return orgEntities;
            }
        });
    }

    /**
     * The stored String is handed to the parser with the reply; the students are stored and the
     * list, even if null, goes to the UI.
     */
    @Override
    public void handleStudentClass(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                String closeClassId = (String) getParam(param.getMsgId());
                List<StudentEntity> list = ClassParser.parseStudentClass(param.getParam(), closeClassId);
                if (list != null) {
                    ClassTableManager.getStudentInfoTable().insertAll(list);
                }
                notifyUIObj(FUNC_ID_CMD_XH_CLS_STU_SYNC, list);
                return list;
            }
        });
    }

    /**
     * Teacher articles are synced into the teacher content id table and sent to the UI.
     */
    @Override
    public void handleTeacherData(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                List<ContentArtical> list = ClassParser.parseTeacherData(param.getParam());
                if (list != null) {
                    //插入数据库
                    ClassTableManager.getTeacherContentIdTable().syncArticals(list);
                }
                notifyUIObj(FUNC_ID_CMD_XH_TEA_DATA_SYNC, list);
                return list;
            }
        });
    }

    /**
     * Both the class and the audit push flags are set before parsing, so they stay set even when
     * the push cannot be parsed.
     */
    @Override
    public void handleAuditPush(RspParam rspParam) {
        ConfigRuntime.getInstance().configClassPush(YueyunClient.getAppContext(), true);
        ConfigRuntime.getInstance().configAuditPush(YueyunClient.getAppContext(), true);
        AuditUserEntity auditUserEntity = ClassParser.parseAudit(rspParam.getParam(), rspParam.getFiid());
        if (auditUserEntity != null) {
            ClassTableManager.getAuditUserTable().insertOne(auditUserEntity);
            notifyUIObj(FUNC_ID_CMD_XH_ADD_EXAM_PUSH, auditUserEntity);
        }
    }

    /**
     * The stored value is the notice id; its text is written, the row re-read, and only the
     * information-flow list is told, with no circle-style detail notice.
     */
    public void handleGetAfficheDetail(final RspParam sharedRspParam) {
        final String localParam = getParam(sharedRspParam.getMsgId());
        if(TextUtils.isEmpty(localParam)) {
            YLog.e("handleGetAfficheDetail local param error");
            return;
        }
        commonHandle(sharedRspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                String text = ClassParser.parseAfficheDetail(sharedRspParam.getParam());
                // 插入数据库
                ClassTableManager.getAfficheDetailTable().updateAfficheDetail(localParam, text);
                // 通知信息流列表更新
                ClassInfoEntity newEntity = ClassTableManager.getAfficheDetailTable().queryOne(localParam);
                ClassInfoChangeNotify classInfoChangeNotify
                        = new ClassInfoChangeNotify(ClassInfoChangeNotify.Type.UPDATE, newEntity);
                notifyUIObj(NOTIFY_ID_CLASS_INFO_CHANGE, classInfoChangeNotify);
                return null;
            }
        });
    }

    /**
     * The activity flag is set before parsing. A parsed activity is stored at once and its details
     * are then requested by content id; the UI is notified even when parsing gave null.
     */
    @Override
    public void handleActivityPush(RspParam param) {
        YueyunClient.getClassSercice().configActivityInfo(true);
        ActivityDeatilEntity entity = ClassParser.parseActivityPush(param.getParam());
        if (entity != null) {
            ClassTableManager.getActivityDetailTable().insertOne(entity);
            //通过接口取详情数据
            YueyunClient.getClassSercice().reqActivityDetail(entity.getContentID(), null);
        }

        notifyUIObj(FUNC_ID_CMD_XH_ACTIVI_PUSH, entity);
    }

    /**
     * Activity details are stored only when parsed; the UI always gets the result, which may be
     * null.
     */
    @Override
    public void handleActivityDeatil(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                ActivityDeatilEntity entity = ClassParser.parseActivityDeatil(param.getParam());
                if (entity != null) {
                    ClassTableManager.getActivityDetailTable().insertOne(entity);
                }
                notifyUIObj(FUNC_ID_CMD_XH_ACTIVI_DETAIL, entity);
                return entity;
            }
        });
    }

    /**
     * Only the function id reaches the UI; nothing is parsed or stored.
     */
    @Override
    public void handleActivityInfo(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                notifyUIObj(FUNC_ID_CMD_XH_ACTIVI_SUBMIT, null);
                return null;
            }
        });
    }

    /**
     * The parsed int result is sent to the UI and returned.
     */
    @Override
    public void handleSchoolApply(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                int result = ClassParser.parseSchoolApply(param.getParam());
                notifyUIObj(FUNC_ID_CMD_XH_REMPORT_SUBMIT, result);
                return result;
            }
        });
    }

    /**
     * The refresh time is stored on every success. Only when the stored request value parses to 0
     * is the table wiped and refilled, for example "0" replaces every row while "57" writes
     * nothing and only notifies the UI.
     */
    @Override
    public void handleProductData(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                //第一次获取的id为0，需要区分是否是增量拉取
                String param1 = (String) getParam(param.getMsgId());
                List<ContentArtical> list = ClassParser.parseProductData(param.getParam());
                //刷新时间
                ConfigRuntime.getInstance().configCustomModuleReq(YueyunClient.getAppContext(), DateUtil.currentTime());
                if (Long.parseLong(param1) == 0) {
                    OrgTableManager.getCustomModuleTable().deleteAll();
                    OrgTableManager.getCustomModuleTable().syncArticals(list);
                }
                notifyUIObj(FUNC_ID_CMD_XH_PRODUCT_DATA, list);
                return list;
            }
        });
    }

    /**
     * Uses the same parser as product data, but always syncs into the featured table, with no wipe
     * first.
     */
    @Override
    public void handleFeaturedAlumniData(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                List<ContentArtical> list = ClassParser.parseProductData(param.getParam());
                OrgTableManager.getFeaturedAlumniTable().syncArticals(list);
                notifyUIObj(FUNC_ID_CMD_XH_SCH_ALUMNI, list);
                return list;
            }
        });
    }

    /**
     * Push with no parsing: the school-notice flag is set and the UI gets only the function id.
     */
    @Override
    public void handleSchoolNotice(RspParam param) {
        YueyunClient.getClassSercice().configSchoolNotice(true);
        notifyUI(FUNC_ID_CMD_XH_SCH_NOTICE);
    }

    /**
     * Recommended classes go to the UI and the caller only; nothing is stored.
     */
    @Override
    public void handleRecommendClass(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                List<RecommendClassEntity> list = ClassParser.parseRecommendClass(param.getParam());
                //通知UI层
                notifyUIObj(FUNC_ID_CMD_XH_RMD_CLS, list);
                return list;
            }
        });
    }

    /**
     * Same parsing and detail-table write as handleSearchClass, told to the UI under a different
     * function id.
     */
    @Override
    public void handleRdSearchClass(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                List<ClassEntity> classEntity = ClassParser.parseGetClass(param.getParam());
                if (classEntity != null) {
                    ClassTableManager.getClassDetailTable().insertAll(classEntity);
                }
                //通知ui层获取班级信息成功
                notifyUIObj(FUNC_ID_CMD_XH_SEARCH_CLS, classEntity);
                return classEntity;
            }
        });
    }

    /**
     * The class id from getFiid is set on the record before it and its information-flow row are
     * stored.
     */
    @Override
    public void handleTrackRecordPush(RspParam param) {
        TrackRecordEntity entity = ClassParser.parseTrackRecord(param.getParam());
        //插入数据库
        if (entity != null) {
            entity.setClassID(param.getFiid());
            ClassTableManager.getTrackRecordTable().insertOne(entity);
            //插入信息流表
            ClassTableManager.getClassInformationFlowTable().insertOne(entity.getId(), ClassInfoType.TYPE_TRACK_RECORD, entity.getTimestamp());
            //更新信息流列表
            notifyUIObj(NOTIFY_ID_CLASS_INFO_CHANGE, new ClassInfoChangeNotify(ClassInfoChangeNotify.Type.ADD, entity));
        }

    }

    /**
     * getFiid is passed to the parser; the album and its information-flow row are stored before
     * the ADD notice.
     */
    @Override
    public void handleGrowingAlbumPush(RspParam param) {
        GrowingAlbumEntity entity = ClassParser.parseGrowingAlbum(param.getParam(), param.getFiid());
        if (entity != null) {
            //插入数据库
            ClassTableManager.getGrowingAlbumTable().insertOne(entity);
            //插入信息流表
            ClassTableManager.getClassInformationFlowTable().insertOne(entity.getId(), ClassInfoType.TYPE_GROWING_ALBUM, entity.getTimestamp());
            //更新信息流列表
            notifyUIObj(NOTIFY_ID_CLASS_INFO_CHANGE, new ClassInfoChangeNotify(ClassInfoChangeNotify.Type.ADD, entity));
        }
    }

    @Override
    public void handlePublishGrowingAlbum(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                return null;
            }
        });
    }

    /**
     * The parsed albums go only to commonHandle as the result; nothing is stored and no UI notice
     * is sent.
     */
    @Override
    public void handleGrowingAlbum(RspParam param) {
        commonHandle(param, new RspHandle() {

            @Override
            public Object onSuccess() {
                return ClassParser.parseGrowingAlbums(param.getParam(), param.getFiid());
            }
        });
    }

    /**
     * The parsed students go only to commonHandle as the result; nothing is stored and no UI
     * notice is sent.
     */
    @Override
    public void handleClassStudent(RspParam param) {
        commonHandle(param, new RspHandle() {

            @Override
            public Object onSuccess() {
                return ClassParser.parseClassStudent(param.getParam());
            }
        });
    }

    /**
     * Only the function id reaches the UI; nothing is parsed or stored.
     */
    @Override
    public void handleUpdateGrowingPathInfo(RspParam param) {
        commonHandle(param, new RspHandle() {

            @Override
            public Object onSuccess() {
                notifyUIObj(FUNC_ID_CMD_XH_GWP_UPDATE, null);
                return null;
            }
        });
    }

    /**
     * The id table is cleared and refilled from this reply alone, so ids missing from the reply
     * disappear locally.
     */
    @Override
    public void handleClassDepartmentID(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                List<NewDepartmentEntity> entities = ClassParser.parseClassDepartmentID(param.getParam());
                ClassTableManager.getDepartmentIDTable().deleteAll();
                ClassTableManager.getDepartmentIDTable().insertAll(entities);
                //通知UI层
                notifyUIObj(FUNC_ID_CMD_XH_CLS_DEP_SYNC, entities);
                return entities;
            }
        });
    }

    /**
     * Details are inserted without clearing first, so rows absent from this reply stay stored.
     */
    @Override
    public void handleClassDepartmentDeatils(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                List<NewDepartmentEntity> entities = ClassParser.parseClassDepartmentDeatil(param.getParam());
                ClassTableManager.getDepartmentDeatilTable().insertAll(entities);
                notifyUIObj(FUNC_ID_CMD_XH_DEP_ALL_DATA, entities);
                return entities;
            }
        });
    }

    /**
     * A single department is stored only when parsed; the UI always gets the result.
     */
    @Override
    public void handleClassDepartmentDeatil(RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                NewDepartmentEntity entitie = ClassParser.parseDepartmentDeatil(param.getParam());
                if (entitie != null) {
                    ClassTableManager.getDepartmentDeatilTable().insertOne(entitie);
                }
                notifyUIObj(FUNC_ID_CMD_XH_DEP_DATA, entitie);
                return entitie;
            }
        });
    }

    /**
     * No commonHandle and no error-code test: every reply triggers a refetch, with getFiid passed
     * straight to reqClassDepartmentDeatil.
     */
    @Override
    public void handleUpdateDepartmentName(RspParam param) {
        //更新部门名称成功后，要重新去服务器获取刷新数据
        YueyunClient.getClassSercice().reqClassDepartmentDeatil(param.getFiid(), null);
    }

    /**
     * Only the function id reaches the UI; the deleted item stays in the tables until the delete
     * push arrives.
     */
    @Override
    public void handleDeleteClassDynamic(RspParam param) {
        commonHandle(param, new RspHandle() {

            @Override
            public Object onSuccess() {
                notifyUIObj(FUNC_ID_CMD_XH_CLS_CIR_DEL, null);
                return null;
            }
        });
    }

    /**
     * Delete push. The id is recorded first, so a later add push for the same circle or notice id
     * is dropped by the gates in those handlers. Notices and circles are also deleted through the
     * class service and from their id tables; other entity types are only recorded. The DELETE
     * notice is sent even when parsing gave null.
     */
    @Override
    public void handleDeleteClassDynamicPush(RspParam rspParam) {
        ClassInfoEntity entity = ClassParser.parseDeleteClassDynamicPush(rspParam.getParam());
        if(entity != null) {
            getServiceShare().addDeleteClassInfoPush(entity.getId());
            if(entity instanceof AfficheEntity) {
                YueyunClient.getClassSercice().deleteClassInfo(entity.getId(), ClassInfoType.TYPE_NOTIFY);
                ClassTableManager.getAfficheIDTable().delete(entity.getId());
            } else if(entity instanceof ClassCircleEntity) {
                YueyunClient.getClassSercice().deleteClassInfo(entity.getId(), ClassInfoType.TYPE_CLASS_CIRCLE);
                ClassTableManager.getClassCircleIdTable().delete(entity.getId());
            }
        }
        notifyUIObj(NOTIFY_ID_CLASS_INFO_CHANGE,
                new ClassInfoChangeNotify(ClassInfoChangeNotify.Type.DELETE, entity));

    }

    @Override
    public int getServiceId() {
        return 33;
    }

    @Override
    public void onStatusChanged() {

    }
}
