/*
 * Pairs an update's file attachment with its change log text.
 */
package com.evrera.uaandroid.bean.res;

/**
 * A newer app version: its package file and what changed.
 */
public class Res_UpdateApp
{
    /**
     * Null when the data has no attachment, so callers check it before reading getFileName().
     */
    private Res_Attachment attachment;
    private String updateLog;

    public Res_Attachment getAttachment()
    {
        return attachment;
    }

    public void setAttachment(Res_Attachment attachment)
    {
        this.attachment = attachment;
    }

    public String getUpdateLog()
    {
        return updateLog;
    }

    public void setUpdateLog(String updateLog)
    {
        this.updateLog = updateLog;
    }

    /**
     * The package file of a version.
     */
    public static class Res_Attachment
    {
        /**
         * The only field, so this nested type carries just the file's name.
         */
        private String fileName;

        public String getFileName()
        {
            return fileName;
        }

        public void setFileName(String fileName)
        {
            this.fileName = fileName;
        }
    }
}
