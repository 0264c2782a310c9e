/*
 * Parses push payloads into PushInfoEntity objects. The RspParam overload only checks that the
 * param is JSON: it returns an empty entity, or null if the param is not JSON. The String overload
 * reads XML with a pull parser. An r tag starts a new entity, and t, i and n tags set its type,
 * user id and nickname from their text.
 */
package com.dravivan.sdklib.module.push.remote;

import android.text.TextUtils;

import com.dravivan.sdklib.module.push.entities.PushInfoEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PushInfoParser {
    /**
     * No field of the returned entity is set. The JSONObject is built only so that invalid JSON
     * reaches the catch and yields null.
     */
    public static PushInfoEntity parseUser(RspParam rspParam) {
        try {
            PushInfoEntity entity = new PushInfoEntity();
            new JSONObject(rspParam.getParam());
            return entity;
        } catch (JSONException exp) {
            YLog.e("parseExtraInfo exp:" + exp.toString());
        }
        return null;
    }

    /**
     * Synchronized on the class, so calls run one at a time. For
     * <r><t>1</t><i>42</i><n>Ann</n></r> it returns type 1, user id 42 and nickname Ann. If
     * several r tags appear, each one replaces the entity and the last one wins.
     */
    public synchronized static PushInfoEntity parseUser(String rspParam) {
        PushInfoEntity pushInfoEntity = null;
        if (TextUtils.isEmpty(rspParam)) {
            return null;
        }
        XmlPullParserFactory xmlPullParserFactory;
        ByteArrayInputStream inputStream = null;
        XmlPullParser xmlPullParser;
        try {
            xmlPullParserFactory = XmlPullParserFactory.newInstance();
            xmlPullParser = xmlPullParserFactory.newPullParser();

            inputStream = new ByteArrayInputStream(rspParam.getBytes());

            xmlPullParser.setInput(inputStream, "UTF-8");

            int type = xmlPullParser.getEventType();

            // Only START_TAG events are acted on. nextText moves the parser to the matching end
            // tag, so the following call to next continues after it.
            while (type != XmlPullParser.END_DOCUMENT) {
                String name = xmlPullParser.getName();
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if ("r".equals(name)) {
                            pushInfoEntity = new PushInfoEntity();
                        } else if ("t".equals(name)) {
                            pushInfoEntity.setType(Integer.parseInt(xmlPullParser.nextText()));
                        } else if ("i".equals(name)) {
                            pushInfoEntity.setUserId(Integer.parseInt(xmlPullParser.nextText()));
                        } else if ("n".equals(name)) {
                            pushInfoEntity.setNickname(xmlPullParser.nextText());
                        }
                        break;
                }

                type = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            pushInfoEntity = null;
        } catch (IOException e) {
            e.printStackTrace();
            pushInfoEntity = null;
        } finally {
            // The byte stream is closed whether parsing succeeds or fails.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return pushInfoEntity;
    }
}
