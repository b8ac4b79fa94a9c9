/*
 * Wraps the dialogue reply as a Parcelable: the response, error and message strings, the
 * EngChapterDialogRules data and the lesson id cid, written and read in that order.
 * EngDialogResultBean reuses it unchanged for the dialogue result reply.
 */
package com.sybelia.student.english.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply of the dialogue request, with the lesson id.
 */
public class EngChapterDialogRulesResult implements Parcelable {

    private String response = "";
    private String error = "";
    private String message = "";
    private EngChapterDialogRules data;
    private String cid = "";

    public EngChapterDialogRulesResult() {
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public EngChapterDialogRules getData() {
        return data;
    }

    public void setData(EngChapterDialogRules data) {
        this.data = data;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    protected EngChapterDialogRulesResult(Parcel in) {
        response = in.readString();
        error = in.readString();
        message = in.readString();
        // data is stored with writeParcelable, which keeps its class name. readParcelable resolves
        // that name with EngChapterDialogRules' class loader and returns null if null was written.
        data = in.readParcelable(EngChapterDialogRules.class.getClassLoader());
        cid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(response);
        dest.writeString(error);
        dest.writeString(message);
        // The flags value is passed on to the dialogue's own writeToParcel.
        dest.writeParcelable(data, flags);
        dest.writeString(cid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel always builds this base class, whatever subclass the reply was written
     * from.
     */
    public static final Creator<EngChapterDialogRulesResult> CREATOR = new Creator<EngChapterDialogRulesResult>() {
        @Override
        public EngChapterDialogRulesResult createFromParcel(Parcel in) {
            return new EngChapterDialogRulesResult(in);
        }

        @Override
        public EngChapterDialogRulesResult[] newArray(int size) {
            return new EngChapterDialogRulesResult[size];
        }
    };
}
