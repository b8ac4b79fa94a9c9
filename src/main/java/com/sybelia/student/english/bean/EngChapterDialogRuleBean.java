/*
 * Describes one dialogue role as a Parcelable of four strings, id, name_en, gif_1 and gif_2,
 * written and read in that order; getPortrait reads gif_1 and is not a stored field.
 */
package com.sybelia.student.english.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A role of a dialogue; gif_1 is its portrait.
 */
public class EngChapterDialogRuleBean implements Parcelable {

    private String id = "";
    private String name_en = "";
    private String gif_1 = "";
    private String gif_2 = "";

    public EngChapterDialogRuleBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName_en() {
        return name_en;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public String getGif_1() {
        return gif_1;
    }

    public void setGif_1(String gif_1) {
        this.gif_1 = gif_1;
    }

    public String getGif_2() {
        return gif_2;
    }

    public void setGif_2(String gif_2) {
        this.gif_2 = gif_2;
    }

    /**
     * Reads the four strings in the order writeToParcel writes them. A string written as null
     * reads back as null, not as empty.
     */
    protected EngChapterDialogRuleBean(Parcel in) {
        id = in.readString();
        name_en = in.readString();
        gif_1 = in.readString();
        gif_2 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name_en);
        dest.writeString(gif_1);
        dest.writeString(gif_2);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * EngChapterDialogRules hands this CREATOR to createTypedArrayList to rebuild its roles list.
     */
    public static final Creator<EngChapterDialogRuleBean> CREATOR = new Creator<EngChapterDialogRuleBean>() {
        @Override
        public EngChapterDialogRuleBean createFromParcel(Parcel in) {
            return new EngChapterDialogRuleBean(in);
        }

        @Override
        public EngChapterDialogRuleBean[] newArray(int size) {
            return new EngChapterDialogRuleBean[size];
        }
    };

    /**
     * No portrait field exists: this returns gif_1, so setGif_1 changes the portrait and
     * parcelling needs nothing extra for it.
     */
    public String getPortrait() {
        return gif_1;
    }
}
