/*
 * Groups a dialogue as a Parcelable: the title, detail_id, status and cid strings, then the roles
 * list and the sentences list. Each list element is parcelled by its own class,
 * EngChapterDialogRuleBean or EngChapterDialogDataBean, through writeTypedList and that class's
 * CREATOR, so the whole dialogue moves in one Parcel. EngChapterDialogRulesResult carries it as
 * its data.
 */
package com.sybelia.student.english.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * A dialogue: title, roles and sentences; status "1" means the task was already done.
 */
public class EngChapterDialogRules implements Parcelable {

    private String title = "";
    private String detail_id = "";
    /**
     * Kept as a string, so a done task is the exact text "1", not a number.
     */
    private String status = "";
    private String cid = "";
    /**
     * Both lists start empty, so getRoles and getSentences return a list until a setter, or a
     * Parcel holding a null list, replaces it.
     */
    private ArrayList<EngChapterDialogRuleBean> roles = new ArrayList<EngChapterDialogRuleBean>();
    private ArrayList<EngChapterDialogDataBean> sentences = new ArrayList<EngChapterDialogDataBean>();

    public EngChapterDialogRules() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail_id() {
        return detail_id;
    }

    public void setDetail_id(String detail_id) {
        this.detail_id = detail_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public ArrayList<EngChapterDialogRuleBean> getRoles() {
        return roles;
    }

    public void setRoles(ArrayList<EngChapterDialogRuleBean> roles) {
        this.roles = roles;
    }

    public ArrayList<EngChapterDialogDataBean> getSentences() {
        return sentences;
    }

    public void setSentences(ArrayList<EngChapterDialogDataBean> sentences) {
        this.sentences = sentences;
    }

    /**
     * Order matches writeToParcel: four strings, then roles, then sentences. Reading sentences
     * before roles would misread both lists.
     */
    protected EngChapterDialogRules(Parcel in) {
        title = in.readString();
        detail_id = in.readString();
        status = in.readString();
        cid = in.readString();
        roles = in.createTypedArrayList(EngChapterDialogRuleBean.CREATOR);
        sentences = in.createTypedArrayList(EngChapterDialogDataBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(detail_id);
        dest.writeString(status);
        dest.writeString(cid);
        // writeTypedList writes each element without its class name, so the reader must pass the
        // matching CREATOR, as the Parcel constructor does.
        dest.writeTypedList(roles);
        dest.writeTypedList(sentences);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EngChapterDialogRules> CREATOR = new Creator<EngChapterDialogRules>() {
        @Override
        public EngChapterDialogRules createFromParcel(Parcel in) {
            return new EngChapterDialogRules(in);
        }

        @Override
        public EngChapterDialogRules[] newArray(int size) {
            return new EngChapterDialogRules[size];
        }
    };
}
