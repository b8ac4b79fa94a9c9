/*
 * Carries one sentence of a text as a Parcelable: its content fields, the pupil's playback flags,
 * and two parallel result groups, one for the sentence and one, prefixed allText or full, for the
 * whole text. The Parcel constructor and writeToParcel must list the fields in the same order,
 * because a Parcel keeps no field names. CREATOR connects both of them to Android's unparcelling.
 * Every string and list starts non-null, so getters return empty values before any setter runs.
 */
package com.sybelia.student.english.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * A sentence of a text, and the pupil's play state, recordings and scores for it (sentence and whole text).
 */
public class EngChapterDataBean implements Parcelable {

    /**
     * The six strings from id to translation are parcelled first, in this order, by both
     * writeToParcel and the Parcel constructor.
     */
    private String id = "";
    private String text = "";
    private String name_en = "";
    private String audio = "";
    private String audio_text = "";
    private String translation = "";
    /**
     * These four flags travel as one byte each, in the order isPlaying, isPlayed, isAllPlayed,
     * isPause, so a sentence rebuilt from a Parcel keeps its play state.
     */
    private boolean isPlaying;
    private boolean isPlayed;
    private boolean isAllPlayed;
    private boolean isPause;
    /**
     * Written with writeInt right after the four flag bytes, and read back with readInt at the
     * same position.
     */
    private int playTime;
    /**
     * Sentence-level result group: mySound, chivoxUrl, star, textMark and badList. The allText and
     * fullTextMark fields below repeat this shape for the whole text, and each group is parcelled
     * as four strings followed by one string list.
     */
    private String mySound = "";
    private String chivoxUrl = "";
    private String star = "";
    private String textMark = "";
    /**
     * Starts empty rather than null. A list written as null by writeStringList comes back as null
     * from createStringArrayList, not as an empty list.
     */
    private ArrayList<String> badList = new ArrayList<String>();
    private String allTextMySound = "";
    private String allTextChivoxUrl = "";
    private String allTextStar = "";
    private String fullTextMark = "";
    private ArrayList<String> allTextBadList = new ArrayList<String>();

    /**
     * Declared because the protected Parcel constructor would otherwise remove the implicit
     * no-argument constructor, which plain construction with new needs.
     */
    public EngChapterDataBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getName_en() {
        return name_en;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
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

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public boolean isPlayed() {
        return isPlayed;
    }

    public void setIsPlayed(boolean isPlayed) {
        this.isPlayed = isPlayed;
    }

    public boolean isAllPlayed() {
        return isAllPlayed;
    }

    public void setIsAllPlayed(boolean isAllPlayed) {
        this.isAllPlayed = isAllPlayed;
    }

    public boolean isPause() {
        return isPause;
    }

    public void setIsPause(boolean isPause) {
        this.isPause = isPause;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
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

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getTextMark() {
        return textMark;
    }

    public void setTextMark(String textMark) {
        this.textMark = textMark;
    }

    public ArrayList<String> getBadList() {
        return badList;
    }

    public void setBadList(ArrayList<String> badList) {
        this.badList = badList;
    }

    public String getAllTextMySound() {
        return allTextMySound;
    }

    public void setAllTextMySound(String allTextMySound) {
        this.allTextMySound = allTextMySound;
    }

    public String getAllTextChivoxUrl() {
        return allTextChivoxUrl;
    }

    public void setAllTextChivoxUrl(String allTextChivoxUrl) {
        this.allTextChivoxUrl = allTextChivoxUrl;
    }

    public String getAllTextStar() {
        return allTextStar;
    }

    public void setAllTextStar(String allTextStar) {
        this.allTextStar = allTextStar;
    }

    public String getFullTextMark() {
        return fullTextMark;
    }

    public void setFullTextMark(String fullTextMark) {
        this.fullTextMark = fullTextMark;
    }

    public ArrayList<String> getAllTextBadList() {
        return allTextBadList;
    }

    public void setAllTextBadList(ArrayList<String> allTextBadList) {
        this.allTextBadList = allTextBadList;
    }

    /**
     * Rebuilds a sentence by reading values in exactly the order writeToParcel wrote them.
     * Inserting, removing or reordering a field on one side only shifts every later read onto the
     * wrong data. A string written as null reads back as null and replaces the empty default.
     */
    protected EngChapterDataBean(Parcel in) {
        id = in.readString();
        text = in.readString();
        name_en = in.readString();
        audio = in.readString();
        audio_text = in.readString();
        translation = in.readString();
        // A byte of 1, or any other non-zero value, reads as true and 0 reads as false, matching
        // the 1/0 bytes that writeToParcel writes.
        isPlaying = in.readByte() != 0;
        isPlayed = in.readByte() != 0;
        isAllPlayed = in.readByte() != 0;
        isPause = in.readByte() != 0;
        playTime = in.readInt();
        mySound = in.readString();
        chivoxUrl = in.readString();
        star = in.readString();
        textMark = in.readString();
        badList = in.createStringArrayList();
        allTextMySound = in.readString();
        allTextChivoxUrl = in.readString();
        allTextStar = in.readString();
        fullTextMark = in.readString();
        allTextBadList = in.createStringArrayList();
    }

    /**
     * Writes all twenty-one fields in declaration order. The flags value is not used because no
     * nested Parcelable is written here.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(text);
        dest.writeString(name_en);
        dest.writeString(audio);
        dest.writeString(audio_text);
        dest.writeString(translation);
        dest.writeByte((byte) (isPlaying ? 1 : 0));
        dest.writeByte((byte) (isPlayed ? 1 : 0));
        dest.writeByte((byte) (isAllPlayed ? 1 : 0));
        dest.writeByte((byte) (isPause ? 1 : 0));
        dest.writeInt(playTime);
        dest.writeString(mySound);
        dest.writeString(chivoxUrl);
        dest.writeString(star);
        dest.writeString(textMark);
        dest.writeStringList(badList);
        dest.writeString(allTextMySound);
        dest.writeString(allTextChivoxUrl);
        dest.writeString(allTextStar);
        dest.writeString(fullTextMark);
        dest.writeStringList(allTextBadList);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR by name when unparcelling, and createFromParcel
     * delegates to the Parcel constructor. EngChapterDatasBean passes it to createTypedArrayList
     * to read its sentences.
     */
    public static final Creator<EngChapterDataBean> CREATOR = new Creator<EngChapterDataBean>() {
        @Override
        public EngChapterDataBean createFromParcel(Parcel in) {
            return new EngChapterDataBean(in);
        }

        @Override
        public EngChapterDataBean[] newArray(int size) {
            return new EngChapterDataBean[size];
        }
    };
}
