/*
 * Wraps a text reply as a Parcelable: the response, error and message strings, the text data of
 * type D, the lesson id cid, the oneRule flag and myReciteSound. The data is written with
 * writeParcelable, which records its class name, and readParcelable uses that name to find the
 * CREATOR. EngReciteResultBean and EngRepeatResultBean bind D to EngChapterDatasBean.
 */
package com.sybelia.student.english.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply of the text request, with the lesson id and the pupil's recitation recording. D is the
 * type of its data: a subclass reads a reply whose data holds more than the text.
 */
public class EngChapterDetailResult<D extends EngChapterDatasBean> implements Parcelable {

    private String response = "";
    private String error = "";
    private String message = "";
    private D data;
    private String cid = "";
    private boolean oneRule;
    private String myReciteSound = "";

    public EngChapterDetailResult() {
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

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public boolean isOneRule() {
        return oneRule;
    }

    public void setOneRule(boolean oneRule) {
        this.oneRule = oneRule;
    }

    public String getMyReciteSound() {
        return myReciteSound;
    }

    public void setMyReciteSound(String myReciteSound) {
        this.myReciteSound = myReciteSound;
    }

    /**
     * Field order here must match writeToParcel: three strings, data, cid, the oneRule byte, then
     * myReciteSound.
     */
    protected EngChapterDetailResult(Parcel in) {
        response = in.readString();
        error = in.readString();
        message = in.readString();
        // readParcelable returns null when null data was written. Otherwise it resolves the stored
        // class name with EngChapterDatasBean's class loader, and the result is assigned to D
        // without a type check.
        data = in.readParcelable(EngChapterDatasBean.class.getClassLoader());
        cid = in.readString();
        oneRule = in.readByte() != 0;
        myReciteSound = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(response);
        dest.writeString(error);
        dest.writeString(message);
        // The flags value is passed on to the data's own writeToParcel.
        dest.writeParcelable(data, flags);
        dest.writeString(cid);
        dest.writeByte((byte) (oneRule ? 1 : 0));
        dest.writeString(myReciteSound);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This CREATOR is raw-typed. createFromParcel always builds an EngChapterDetailResult,
     * whatever subclass wrote the Parcel.
     */
    public static final Creator<EngChapterDetailResult> CREATOR = new Creator<EngChapterDetailResult>() {
        @Override
        public EngChapterDetailResult createFromParcel(Parcel in) {
            return new EngChapterDetailResult(in);
        }

        @Override
        public EngChapterDetailResult[] newArray(int size) {
            return new EngChapterDetailResult[size];
        }
    };
}
