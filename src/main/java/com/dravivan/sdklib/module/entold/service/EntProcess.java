/*
 * Sends enterprise responses to their handlers. A lazily created singleton extends BaseProcess,
 * and its taskProcess reads the command id from the inherited sharedRspParam and calls the
 * matching EntServiceProcess method with the whole response. The handler object is fetched once
 * when the instance is built. getServiceProcess gives the base class the same kind of object. Ids
 * without a case are dropped silently, and id 30 is the only one that also sends an ack after
 * handling.
 */
package com.dravivan.sdklib.module.entold.service;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;

public class EntProcess extends BaseProcess {

  /**
   * volatile is what makes the double-checked locking below correct: a thread that sees a non-null
   * reference also sees a fully constructed object.
   */
  private volatile static EntProcess instance;
  private EntProcess() {
    super();
  }
  public static EntProcess getInstance() {
    // The outer check skips the lock once the instance exists. The inner check stops a second
    // thread that also saw null from building another instance.
    if(instance == null) {
      synchronized(EntProcess.class) {
        if (instance == null) {
          instance = new EntProcess();
        }
      }
    }
    return instance;
  }

  private EntServiceProcess process;

  {
    this.process = EntServiceProcess.getInstance();
  }

  @Override
  protected void taskProcess() {
    // Case order does not matter to a switch. Ids are listed out of numeric order, for example 12
    // before 11, so look up a case by value.
    switch (sharedRspParam.getCid()) {
      case 1:
        process.handlePostResponse(sharedRspParam);
        break;
      case 4:
        process.handleGetDepartmentResponse(sharedRspParam);
        break;
      case 12:
        process.handleReplyResponse(sharedRspParam);
        break;
      case 11:
        process.handleLeaveMessagePush(sharedRspParam);
        break;
      case 13:
        process.handleLeaveMessagePushUnderline(sharedRspParam);
        break;
      case 23:
        process.handleDemandPushHandle(sharedRspParam);
        break;
      case 22:
        process.handleDemandHandle(sharedRspParam);
        break;
      case 15:
        process.handleAttendancePunch(sharedRspParam);
        break;
      case 16:
        process.handleAttendanceTheDay(sharedRspParam);
        break;
      case 17:
        process.handleAttendanceHistory(sharedRspParam);
        break;
      case 18:
        process.handleAttendanceSummary(sharedRspParam);
        break;
      case 19:
        process.handleAttendanceClassify(sharedRspParam);
        break;
      case 20:
        process.handleDemand(sharedRspParam);
        break;
      case 21:
        process.handleDemandPush(sharedRspParam);
        break;
      case 29:
        process.handleAttendancePunchForTest(sharedRspParam);
        break;
      case 24:
        process.handleReqListDir(sharedRspParam);
        break;
      case 25:
        process.handleReqGetShareFileUpId(sharedRspParam);
        break;
      case 26:
        process.handleReqListFile(sharedRspParam);
        break;
      case 27:
        process.handleReqDelFile(sharedRspParam);
        break;
      case 28:
        process.handleReqGetShareFileDownId(sharedRspParam);
        break;
      // The ack is sent only after the handler returns, and if the handler throws, no ack is sent.
      case 30:
        process.handleDemandUnhandlePush(sharedRspParam);
        process.ack(sharedRspParam);
        break;
      case 31:
        process.handleDemandUnhandleBatch(sharedRspParam);
        break;

      case 33:
        process.handleDepartEmployeeSync(sharedRspParam);
        break;
      case 35:
        process.handleDepartEmployeeAdd(sharedRspParam);
        break;
      case 34:
        process.handleDepartmentAdd(sharedRspParam);
        break;
      case 36:
        process.handleDepartmentDel(sharedRspParam);
        break;
      case 37:
        process.handleDepartEmployeeDel(sharedRspParam);
        break;
      case 40:
        process.handleDepartmentSync(sharedRspParam);
        break;
      case 38:
        process.handleEnterpriseAuth(sharedRspParam);
        break;
      case 39:
        process.handleEnterprisePost(sharedRspParam);
        break;
      case 41:
        process.handleUserEnterpriseChangePush(sharedRspParam);
        break;
      case 42:
        process.handleReqSign(sharedRspParam);
        break;
      case 43:
        process.handleReqGetSignList(sharedRspParam);
        break;
      case 44:
        process.handleReqGetSignHistoryList(sharedRspParam);
        break;
      case 45: //获取应用列表
        process.handleAppList(sharedRspParam);
        break;
      case 46:
        process.handleDefaultOrgs(sharedRspParam);
        break;
      // Unlisted ids, for example 2 or 32, reach here and are ignored without logging.
      default:
        break;
    }

  }

  @Override
  protected BaseServiceProcess getServiceProcess() {
    return EntServiceProcess.getInstance();
  }

}
