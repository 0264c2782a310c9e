/*
 * Exports chat content to HTML in the background through the shared ExportHtml instance and tells
 * one listener when it is done. Callers call setData, register a listener, then call
 * asyncExportChat. The singleton keeps the data and listener between those calls, and the task
 * reads the fields only when it runs.
 */
package com.dravivan.im.chat.common;

import android.os.AsyncTask;

import com.dravivan.commonlibs.audio.audioToWord.ExportHtml;

public class ExportChat
{

    private static ExportChat instance = new ExportChat();

    private String title;
    private String chatId;
    private ExportHtml.HtmlData[] mDatas;
    private ExportListener exportListener;

    private ExportChat()
    {

    }

    public static ExportChat getInstance()
    {
        return instance;
    }

    public void setData(ExportHtml.HtmlData[] datas,String title,String chatId)
    {
        this.title = title;
        this.chatId = chatId;
        this.mDatas = datas;
    }

    public void asyncExportChat()
    {
        // Null or empty data skips the task and calls onComplete at once on the calling thread.
        if(mDatas == null || mDatas.length == 0)
        {
            if(exportListener != null)
            {
                exportListener.onComplete();
            }
            return;
        }

        Task task = new Task();
        task.execute();
    }

    public void setExportListener(ExportListener exportListener)
    {
        this.exportListener = exportListener;
    }

    public void clearExportListener()
    {
        exportListener = null;
    }


    public static interface ExportListener
    {
        void onComplete();
    }

    private class Task extends AsyncTask
    {
        @Override
        protected Object doInBackground(Object[] params)
        {
            ExportHtml.getInstatnce().setHtmlData(mDatas);
            // The title is passed as both arguments of generate.
            ExportHtml.getInstatnce().generate(title, title);
            return null;
        }

        @Override
        protected void onPostExecute(Object o)
        {
            // The listener is read when the task finishes, on the main thread, so calling
            // clearExportListener before then suppresses the callback.
            if(exportListener != null)
            {
                exportListener.onComplete();
            }
        }
    }

}
