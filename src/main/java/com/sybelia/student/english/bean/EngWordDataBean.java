/*
 * Serializable holder for one vocabulary word and the pupil's work on it. Flags and scores are
 * kept as strings rather than booleans or numbers, so readers compare or parse text. Setters store
 * whatever they get, including null, which replaces the non-null defaults.
 */
package com.sybelia.student.english.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A word, and what the pupil did with it: selection, recording, score and the bad phones.
 */
public class EngWordDataBean implements Serializable {

    private String id = "";
    private String audio = "";
    private String word = "";
    private String translation = "";
    private String lesson = "";
    private String lesson_trans = "";
    private String example = "";
    private String example_trans = "";
    private String image = "";
    private String phonetic = "";
    /**
     * The only flag with a non-empty default: it starts as "false" while is_test, is_now and
     * isPlayed start as "", so on a fresh bean a check for "false" and a check for "" give
     * different answers.
     */
    private String is_Select = "false";
    private String is_test = "";
    private String is_now = "";
    private String isPlayed = "";
    /**
     * A primitive int, so it starts at 0 and can never be null, unlike the string fields around
     * it.
     */
    private int playTime;
    private String chivoxUrl = "";
    private String sound_path = "";
    /**
     * star, wordMark and result are plain strings, so any numeric score in them must be parsed by
     * the reader, and an unset value is "" rather than 0.
     */
    private String star = "";
    private String wordMark = "";
    private String result = "";
    private String dictate_str = "";
    /**
     * Starts as an empty list so callers can add to it at once. setBadList keeps the reference it
     * is given without copying, so the caller and this bean share one list. Passing null makes
     * getBadList return null.
     */
    private ArrayList<String> badList = new ArrayList<String>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public String getLesson() {
        return lesson;
    }

    public void setLesson(String lesson) {
        this.lesson = lesson;
    }

    public String getLesson_trans() {
        return lesson_trans;
    }

    public void setLesson_trans(String lesson_trans) {
        this.lesson_trans = lesson_trans;
    }

    public String getExample() {
        return example;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public String getExample_trans() {
        return example_trans;
    }

    public void setExample_trans(String example_trans) {
        this.example_trans = example_trans;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPhonetic() {
        return phonetic;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }

    public String getIs_Select() {
        return is_Select;
    }

    public void setIs_Select(String is_Select) {
        this.is_Select = is_Select;
    }

    public String getIs_test() {
        return is_test;
    }

    public void setIs_test(String is_test) {
        this.is_test = is_test;
    }

    public String getIs_now() {
        return is_now;
    }

    public void setIs_now(String is_now) {
        this.is_now = is_now;
    }

    public String getIsPlayed() {
        return isPlayed;
    }

    public void setIsPlayed(String isPlayed) {
        this.isPlayed = isPlayed;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public String getChivoxUrl() {
        return chivoxUrl;
    }

    public void setChivoxUrl(String chivoxUrl) {
        this.chivoxUrl = chivoxUrl;
    }

    public String getSound_path() {
        return sound_path;
    }

    public void setSound_path(String sound_path) {
        this.sound_path = sound_path;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getWordMark() {
        return wordMark;
    }

    public void setWordMark(String wordMark) {
        this.wordMark = wordMark;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getDictate_str() {
        return dictate_str;
    }

    public void setDictate_str(String dictate_str) {
        this.dictate_str = dictate_str;
    }

    /**
     * Returns the live list, so adding to or clearing the result changes this bean directly.
     */
    public ArrayList<String> getBadList() {
        return badList;
    }

    /**
     * Replaces the list reference and does no copy or null check.
     */
    public void setBadList(ArrayList<String> badList) {
        this.badList = badList;
    }
}
