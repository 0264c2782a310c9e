/*
 * A lazily created singleton that passes task persistence calls to FTransTaskTable. Upload rows
 * are addressed by file id alone; download rows are addressed by file id together with file type.
 * Entity and parameter objects are unpacked into plain column values before each call.
 */
package com.dravivan.sdklib.component.filetcp;

import com.dravivan.sdklib.component.filetcp.entities.FTransTaskEntity;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.tencent.wcdb.database.SQLiteDatabase;

public class FTransTaskService {

    private static FTransTaskService instance = null;
    private FTransTaskTable fTransTaskTable = FTransTaskTable.getInstance();
    private FTransTaskService(){

    }

    public static FTransTaskService getInstance(){
        if(instance == null){
            synchronized (FTransTaskService.class){
                if(instance == null){
                    instance = new FTransTaskService();
                }

                return instance;
            }
        }
        return instance;
    }




    /**
     * The thumbnail-returns-source flag is stored as 1 or 0, alongside the progress and the real
     * upload id.
     */
    public void saveTask(FTransTaskEntity task){
        fTransTaskTable.insertOne(task.getFileId(),task.getIid(),
                task.getFilePath(),task.getFileCategory(),task.getFileType(),task.getTransferType(),task.getTransferStatus(),
                task.isDownloadThumbReturnSrc()? 1 : 0,
                task.getProgress(),
                task.getRealUploadfileId());
    }

    public void deleteUploadTask(String fileId){
        fTransTaskTable.deleteTaskByFileId(fileId);
    }

    public void deleteDownloadTask(String fileId,int fileType){
        fTransTaskTable.deleteTaskByFileId(fileId,fileType);
    }

    public void delelteByFileCategory(String fileCategory) {
        fTransTaskTable.delelteByFileCategory(fileCategory);
    }

    /**
     * Runs both updates in one transaction, so the new file path and the changed type are
     * committed together or not at all.
     */
    public void updateTaskDueToThumbRename(final FTransTaskEntity task) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) {
                //在同一事务中更新任务的存储地址和filetype值
                fTransTaskTable.updateFilePath(task.getFileId(),task.getFileType(),task.getFilePath());
                // The path update runs first while the row still has its original file type,
                // because that update looks the row up by task.getFileType().
                fTransTaskTable.updateFileType(task.getFileId(), 8, 1);
            }
        });

    }

    /**
     * Only the transfer type changes; the row is found by file id alone, as for every upload row.
     */
    public void updateUploadTaskType(FTransTaskEntity task){
        fTransTaskTable.updateFTransTaskTypeByFileId(task.getFileId(),task.getTransferType());
    }


    public void updateUploadTaskStatus(FTransTaskEntity task){
        fTransTaskTable.updateTaskStatus(task.getFileId(),task.getTransferStatus());
    }

    /**
     * Downloads need the file type as well, because one file id can have download rows for several
     * types.
     */
    public void updateDownloadTaskStatus(FTransTaskEntity task){
        fTransTaskTable.updateTaskStatus(task.getFileId(),task.getFileType(),task.getTransferStatus());
    }



    /**
     * isUpload chooses whether the next waiting task is taken from the upload rows or the download
     * rows.
     */
    public FTransTaskEntity queryNextWaitingTask(boolean isUpload){
        return fTransTaskTable.queryOneWaitingTask(isUpload);
    }

    public FTransTaskEntity queryUploadTask(String fileId){
        return fTransTaskTable.queryOne(fileId);
    }

    /**
     * The lookup key is the thumbnail id together with the file type.
     */
    public FTransTaskEntity queryDownloadTask(String fileThumbId,int fileType){
        return fTransTaskTable.queryOne(fileThumbId,fileType);
    }

    /**
     * Stores the boolean as 1 or 0, the same encoding saveTask uses.
     */
    public void updateIsNeedThumbRename(FileTransferParam task) {
        fTransTaskTable.updateThumbRename(task.getFileId(),task.getFileType(),task.isDownloadThumbReturnSrc()? 1 : 0);
    }

    /**
     * Saves the id that FTransTaskHandler records on the param when case 1 reports a changed file
     * id.
     */
    public void updateRealUploadFileId(FileTransferParam task){
        fTransTaskTable.updateRealUploadFileId(task.getFileId(),task.getRealUploadfileId());
    }



}
