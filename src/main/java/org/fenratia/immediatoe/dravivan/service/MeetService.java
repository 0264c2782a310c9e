/*
 * Turns meeting events into MiddleCallbackBean objects and passes each one to a single registered
 * MemNotifyInteface listener. Each notify method copies confId and iid, stores owner as the group
 * id, tags the bean with a command code (1 create success, 2 join, 3 end, 4 exception, 5 open
 * group UI, none for meetNotifyFaild), and calls memNotify. The byte array argument is ignored
 * throughout. The notify methods return 0 when delivery returns normally and -1 when it throws,
 * including when no listener is registered.
 */
package org.fenratia.immediatoe.dravivan.service;

import android.util.Log;

import org.fenratia.immediatoe.dravivan.bean.MiddleCallbackBean;
import org.fenratia.immediatoe.dravivan.business.DravivanInteface;
import org.fenratia.immediatoe.dravivan.business.MeetInteface;
import org.fenratia.immediatoe.dravivan.business.MemNotifyInteface;

class MeetService implements MeetInteface,DravivanInteface{

    /**
     * Holds one listener only: a later regiestCallback replaces the earlier one instead of adding
     * a second.
     */
    private MemNotifyInteface _notify=null;

    @Override
    public void regiestCallback(MemNotifyInteface notifyInteface) {
        _notify=notifyInteface;
    }

    @Override
    public void unregiestCallback(MemNotifyInteface notifyInteface) {
        // Clears the held listener if it is the one passed, so no further notifications reach it;
        // a listener registered since then stays.
        if (_notify == notifyInteface) {
            _notify= null;
        }
    }

    @Override
    public MemNotifyInteface getCallback() {
        return _notify;
    }

    @Override
    public int createMeetSuccessNotify(String confId, int iid, int owner,byte[] data) {
        // Logged only for the create-success event; the other notify methods log nothing.
        Log.e("","startMeeting。。SDKBackEnvent。createMeetSuccessNotify" +
                "   。。。confId:"+confId+" iid: "+iid+"  groupId:"+owner);
        MiddleCallbackBean middleCallbackBean=new MiddleCallbackBean();
        middleCallbackBean.setMeetingId(confId);
        // The owner argument is delivered as the group id, so listeners read it through the group
        // id field.
        middleCallbackBean.setGroupId(owner);
        middleCallbackBean.setIid(iid);
        middleCallbackBean.setCmd(1);
        try{
            // With no listener registered this call throws NullPointerException, which is caught
            // below, so the method returns -1 instead of propagating.
            _notify.memNotify(middleCallbackBean);
        }catch (Exception e){
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    @Override
    public int joinMeetNotify(String confId, int iid, int owner,byte[] data) {
        MiddleCallbackBean middleCallbackBean=new MiddleCallbackBean();
        middleCallbackBean.setMeetingId(confId);
        middleCallbackBean.setGroupId(owner);
        middleCallbackBean.setIid(iid);
        // Command code 2 is how the listener tells a join apart from the other events, since the
        // bean fields are otherwise filled the same way.
        middleCallbackBean.setCmd(2);
        try{
            _notify.memNotify(middleCallbackBean);
        }catch (Exception e){
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    @Override
    public int endMeetNotify(String confId, int iid, int owner,byte[] data) {
        MiddleCallbackBean middleCallbackBean=new MiddleCallbackBean();
        middleCallbackBean.setMeetingId(confId);
        middleCallbackBean.setGroupId(owner);
        middleCallbackBean.setIid(iid);
        middleCallbackBean.setCmd(3);
        try{
            _notify.memNotify(middleCallbackBean);
        }catch (Exception e){
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    @Override
    public int meetExceptionNotify(String confId, int iid, int owner,byte[] data) {
        MiddleCallbackBean middleCallbackBean=new MiddleCallbackBean();
        middleCallbackBean.setMeetingId(confId);
        middleCallbackBean.setGroupId(owner);
        middleCallbackBean.setIid(iid);
        // Code 4 marks the exception event; confId, iid and owner are carried just as for the
        // other events.
        middleCallbackBean.setCmd(4);
        try{
            _notify.memNotify(middleCallbackBean);
        }catch (Exception e){
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    @Override
    public int openMeetGrpUi(String confId, int iid, int owner,byte[] data) {
        MiddleCallbackBean middleCallbackBean=new MiddleCallbackBean();
        middleCallbackBean.setMeetingId(confId);
        middleCallbackBean.setGroupId(owner);
        middleCallbackBean.setIid(iid);
        // Code 5 asks the listener to open the group UI, carrying the same meeting fields as the
        // other events.
        middleCallbackBean.setCmd(5);
        try{
            _notify.memNotify(middleCallbackBean);
        }catch (Exception e){
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    @Override
    public int meetNotifyFaild(String confId, int iid, int owner,byte[] data) {
        MiddleCallbackBean middleCallbackBean=new MiddleCallbackBean();
        middleCallbackBean.setMeetingId(confId);
        middleCallbackBean.setGroupId(owner);
        // Unlike the other notify methods, no command code is set here, so the listener receives
        // the bean without one.
        middleCallbackBean.setIid(iid);
        try{
            _notify.memNotify(middleCallbackBean);
        }catch (Exception e){
            e.printStackTrace();
            return -1;
        }
        return 0;
    }
}
