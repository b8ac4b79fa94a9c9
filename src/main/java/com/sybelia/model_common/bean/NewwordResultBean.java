package com.sybelia.model_common.bean;

/**
 * A word shown with its pinyin (space-separated, one syllable per character).
 */
public class NewwordResultBean {

    private String pinyin;
    private String hanzi;

    public NewwordResultBean(String pinyin, String hanzi) {
        this.pinyin = pinyin;
        this.hanzi = hanzi;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getHanzi() {
        return hanzi;
    }
}
