package com.dallero.sdk.inadvideo.Store;

/*
* a row of TABLE_ERROR_LOGS: an error of the sdk and when it happened, kept until it is uploaded
* */
public class ErrorLogItem {

    /**
     * 0 for a new entry; once read from the table it is the row id that deletes the row after
     * upload.
     */
    private int id;
    private String error;
    /**
     * Kept as text; it starts the entry's line in the uploaded log.
     */
    private String date;

    public ErrorLogItem() {
    }

    public ErrorLogItem(String error, String date) {
        this.error = error;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
