/*
 * Sends a batch of requests and calls multiCallback once every one has succeeded. sendRequest sets
 * a counter to the batch size and passes itself as the callback to each sendSingleReq.
 * notifyCallBack forwards every response to singleCallback but counts down only on errorCode 0,
 * firing multiCallback when the counter reaches zero.
 */
package com.dravivan.sdklib.module.friend.remote;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

public abstract class MultiRequester2 implements INotifyCallBack {

	int reqSuccueCount = 0;
	public static interface IMultiReqParam {
	}



	protected MultiRequester2() {
	}

	public int sendRequest(List<IMultiReqParam> reqParams) {
		// The counter is set before any request goes out, so every callback finds the full count
		// to decrement. An empty list returns 0 and never reaches multiCallback.
		reqSuccueCount = reqParams.size();
		for(IMultiReqParam param : reqParams) {
			sendSingleReq(param, this);
		}
		return reqSuccueCount;
	}


	public abstract int sendSingleReq(IMultiReqParam param, INotifyCallBack callBack);

	public abstract void singleCallback(Object value, int mid, int cid, int errorCode);

	public abstract void multiCallback();

	@Override
	public void notifyCallBack(Object object) {
		UIData uiData = (UIData) object;
		singleCallback(uiData.getData(), uiData.getMid(), uiData.getCid(), uiData.getErrorCode());
		if (uiData.getErrorCode() == 0) {
			reqSuccueCount--;
            YLog.d("reqSuccueCount=" + reqSuccueCount);
			// With 3 requests of which one fails, the counter stops at 1 and multiCallback is not
			// called.
			if (reqSuccueCount == 0) {
				multiCallback();
			}
		}
	}


}
