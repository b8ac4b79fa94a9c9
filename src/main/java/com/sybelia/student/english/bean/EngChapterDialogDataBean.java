/*
 * Carries one dialogue line as a Parcelable: id, role_id, name_en, portrait, gif_2, audio and
 * audio_text, the isMe flag, and the result fields mySound, chivoxUrl, mark, star and badList.
 * writeToParcel and the Parcel constructor handle these thirteen fields in declaration order.
 * CREATOR lets EngChapterDialogRules read a whole list of lines with createTypedArrayList.
 */
package com.sybelia.student.english.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * A sentence of a dialogue with its role, and the pupil's recording and score when it is the pupil's role.
 */
public class EngChapterDialogDataBean implements Parcelable {

    private String id = "";
    private String role_id = "";
    private String name_en = "";
    /**
     * portrait and gif_2 share names with fields of EngChapterDialogRuleBean but are separate
     * strings held by this line, so changing a role object does not change them.
     */
    private String portrait = "";
    private String gif_2 = "";
    private String audio = "";
    private String audio_text = "";
    /**
     * Parcelled as a single byte, 1 for true and 0 for false, between audio_text and mySound.
     */
    private boolean isMe;
    private String mySound = "";
    private String chivoxUrl = "";
    private String mark = "";
    private String star = "";
    /**
     * Starts empty rather than null. A list written as null by writeStringList reads back as null.
     */
    private ArrayList<String> badList = new ArrayList<String>();

    /**
     * Needed for plain construction, because the protected Parcel constructor removes the implicit
     * default constructor.
     */
    public EngChapterDialogDataBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getName_en() {
        return name_en;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getGif_2() {
        return gif_2;
    }

    public void setGif_2(String gif_2) {
        this.gif_2 = gif_2;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getAudio_text() {
        return audio_text;
    }

    public void setAudio_text(String audio_text) {
        this.audio_text = audio_text;
    }

    public boolean isMe() {
        return isMe;
    }

    public void setIsMe(boolean isMe) {
        this.isMe = isMe;
    }

    public String getMySound() {
        return mySound;
    }

    public void setMySound(String mySound) {
        this.mySound = mySound;
    }

    public String getChivoxUrl() {
        return chivoxUrl;
    }

    public void setChivoxUrl(String chivoxUrl) {
        this.chivoxUrl = chivoxUrl;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public ArrayList<String> getBadList() {
        return badList;
    }

    public void setBadList(ArrayList<String> badList) {
        this.badList = badList;
    }

    /**
     * Reads the thirteen fields in the exact order writeToParcel writes them; a change on one side
     * only misaligns every later field. Any non-zero byte reads as true for isMe.
     */
    protected EngChapterDialogDataBean(Parcel in) {
        id = in.readString();
        role_id = in.readString();
        name_en = in.readString();
        portrait = in.readString();
        gif_2 = in.readString();
        audio = in.readString();
        audio_text = in.readString();
        isMe = in.readByte() != 0;
        mySound = in.readString();
        chivoxUrl = in.readString();
        mark = in.readString();
        star = in.readString();
        badList = in.createStringArrayList();
    }

    /**
     * The flags value is unused because this bean holds no nested Parcelable, only strings, one
     * byte and a string list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(role_id);
        dest.writeString(name_en);
        dest.writeString(portrait);
        dest.writeString(gif_2);
        dest.writeString(audio);
        dest.writeString(audio_text);
        dest.writeByte((byte) (isMe ? 1 : 0));
        dest.writeString(mySound);
        dest.writeString(chivoxUrl);
        dest.writeString(mark);
        dest.writeString(star);
        dest.writeStringList(badList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this up by name during unparcelling, and EngChapterDialogRules passes it to
     * createTypedArrayList to rebuild its sentences.
     */
    public static final Creator<EngChapterDialogDataBean> CREATOR = new Creator<EngChapterDialogDataBean>() {
        @Override
        public EngChapterDialogDataBean createFromParcel(Parcel in) {
            return new EngChapterDialogDataBean(in);
        }

        @Override
        public EngChapterDialogDataBean[] newArray(int size) {
            return new EngChapterDialogDataBean[size];
        }
    };
}
