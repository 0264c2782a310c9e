/*
 * Declares one void callback per class-module server message, each taking the RspParam that
 * carries that message. The callbacks cover class data, schools, student binding, members, audits,
 * homework, announcements, report cards, shared files, activities, growing albums, departments and
 * deletion of class posts. ClassProcess's dispatcher calls methods with these names on
 * ClassServiceProcess, choosing one by command id. Every method here whose name ends in Push is
 * also acknowledged there. So are handleClassUserInfoChange, handleSchoolNotice and
 * handleUpdateDepartmentName. Since none of the methods returns a value, results must leave a
 * handler through side effects rather than return values.
 */
package com.dravivan.sdklib.module.classes.service;

import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;

/**
 * The handlers come in pairs: one for the reply to a request the client sent, and a Push variant
 * for the same event when the server sends it on its own. Examples are handlePubHomeWork with
 * handleHomeWorkPush, and handleDeleteClassDynamic with handleDeleteClassDynamicPush. An
 * implementation therefore has to handle the same change both as a reply and as a push.
 */
public interface IClassServiceProcess {

    //我的班级
    void handleGetMyClass(RspParam rspParam);

    //创建班级
    void handleCreateClass(RspParam rspParam);

    //修改班级属性
    void handleUpdateClass(RspParam rspParam);

    //根据班级id批量获取班级数据
    void handleBatchGetClassList(RspParam rspParam);

    //根据班级id获取班级数据
    void handleGetClassEntity(RspParam rspParam);

    //学校搜索
    void handleSearchSchool(RspParam rspParam);

    //添加学校
    void handleAddSchool(RspParam rspParam);

    //绑定新生
    void handleBindingNewStudent(RspParam rspParam);

    //绑定帐号学生
    void handleBindingStudent(RspParam rspParam);

    //更新班级名称
    void handleUpdateClassName(RspParam rspParam);

    //班级信息变更推送处理
    void handleClassUserInfoChange(RspParam rspParam);

    //根据班级编号批量获取班级用户
    void handleGetClassUserList(RspParam rspParam);

    //根据班级id和用户id获取班级用户信息
    void handleGetClassUser(RspParam rspParam);

    //邀请用户加入班级
    void handleInviteUserAddClass(RspParam rspParam);

    //审核推送
    void handleAuditPush(RspParam rspParam);

    //审核
    void handleAuditUserAddClass(RspParam rspParam);

    //班级搜索
    void handleSearchClass(RspParam rspParam);

    //班级圈信息已读标记
    void handleContentIsRead(RspParam rspParam);

    //班级圈信息已读标记推送
    void handleContentIsReadPush(RspParam rspParam);

    //布置作业
    void handlePubHomeWork(RspParam rspParam);

    //布置作业推送
    void handleHomeWorkPush(RspParam rspParam);

    //获取作业ID列表
    void handleHomeWorkID(RspParam rspParam);

    //获取作业列表列表
    void handleHomeWorkList(RspParam rspParam);

    //发布公告
    void handlePubAffiche(RspParam rspParam);

    //发布公告推送
    void handleAffichePush(RspParam rspParam);

    //拉取公告id列表
    void handleGetAfficheID(RspParam rspParam);

    //拉取公告详情列表
    void handleGetAfficheDetailList(RspParam rspParam);

    //获取推荐机构
    void handleRecommendOrg(RspParam rspParam);

    //获取审核列表
    void handleAuditList(RspParam rspParam);

    //获取与我有关系的人
    void handleMyAboutUser(RspParam rspParam);

    //推送成绩单
    void handleExaminationPush(RspParam rspParam);

    //家长或者管理员获取成绩单列表
    void handleExaminationList(RspParam rspParam);

    //获取成绩单详情
    void handleParentsGetResult(RspParam rspParam);

    //退班
    void handleQuitClass(RspParam rspParam);

    //解散班级
    void handleClassDissolve(RspParam rspParam);

    //获取共享文件列表
    void handleFileList(RspParam rspParam);

    //获取学生的班级信息
    void handleStudentClass(RspParam rspParam);

    //获取老师信息
    void handleTeacherData(RspParam rspParam);

    //推送活动
    void handleActivityPush(RspParam rspParam);

    //获取活动详情
    void handleActivityDeatil(RspParam rspParam);

    //获取活动list
    void handleActivityInfo(RspParam rspParam);

    //学生申请加校
    void handleSchoolApply(RspParam rspParam);

    //获取商品
    void handleProductData(RspParam rspParam);

    //校园通知推送
    void handleSchoolNotice(RspParam rspParam);

    //获取校友录信息
    void handleFeaturedAlumniData(RspParam rspParam);

    //获取推荐班级
    void handleRecommendClass(RspParam rspParam);

    //获取通过班级特征信息进行班级搜索结果
    void handleRdSearchClass(RspParam rspParam);

    //轨迹推送
    void handleTrackRecordPush(RspParam rspParam);

    //获取班级学生信息
    void handleClassStudent(RspParam rspParam);

    //发布成长相册
    void handlePublishGrowingAlbum(RspParam rspParam);

    //推送家长新增成长相册消息
    void handleGrowingAlbumPush(RspParam rspParam);

    //查询成长宝典
    void handleGrowingAlbum(RspParam rspParam);

    //更新孩子成长相册进行数信息
    void handleUpdateGrowingPathInfo(RspParam rspParam);

    //查询班级下的部门部门ID
    void handleClassDepartmentID(RspParam rspParam);

    //通过用户ID查找用户所属部门信息
    void handleClassDepartmentDeatils(RspParam rspParam);

    //查询班级下的部门信息
    void handleClassDepartmentDeatil(RspParam rspParam);

    //更新部门名称
    void handleUpdateDepartmentName(RspParam rspParam);

    //删除动态
    void handleDeleteClassDynamic(RspParam rspParam);

    //删除动态推送
    void handleDeleteClassDynamicPush(RspParam rspParam);

}
