/*
 * Wraps a text's title, an is_talk flag and its ordered sentences, so the whole text can be passed
 * as one Parcelable. Each sentence is parcelled through EngChapterDataBean's own writeToParcel and
 * CREATOR.
 */
package com.sybelia.student.english.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * A text: its title and sentences.
 */
public class EngChapterDatasBean implements Parcelable {

    private String title = "";
    private boolean is_talk;
    private ArrayList<EngChapterDataBean> sentences = new ArrayList<EngChapterDataBean>();

    public EngChapterDatasBean() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isIs_talk() {
        return is_talk;
    }

    public void setIs_talk(boolean is_talk) {
        this.is_talk = is_talk;
    }

    public ArrayList<EngChapterDataBean> getSentences() {
        return sentences;
    }

    public void setSentences(ArrayList<EngChapterDataBean> sentences) {
        this.sentences = sentences;
    }

    /**
     * Reads in write order: title, the is_talk byte, then the sentence list. createTypedArrayList
     * returns null if a null list was written.
     */
    protected EngChapterDatasBean(Parcel in) {
        title = in.readString();
        is_talk = in.readByte() != 0;
        sentences = in.createTypedArrayList(EngChapterDataBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeByte((byte) (is_talk ? 1 : 0));
        // writeTypedList stores no class name for each element, so every sentence is read back as
        // a plain EngChapterDataBean through its CREATOR.
        dest.writeTypedList(getSentences());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EngChapterDatasBean> CREATOR = new Creator<EngChapterDatasBean>() {
        @Override
        public EngChapterDatasBean createFromParcel(Parcel in) {
            return new EngChapterDatasBean(in);
        }

        @Override
        public EngChapterDatasBean[] newArray(int size) {
            return new EngChapterDatasBean[size];
        }
    };
}
