package com.sybelia.model_lib.tools.baidutts;

/** What the speech wrappers send to the screen's Handler (Message.what). */
public interface MainHandlerConstant {
    /** A log text in obj. */
    int PRINT = 0;
    /** Speaking progress: arg1 = characters spoken so far (the text's length at the end). */
    int UI_CHANGE_INPUT_TEXT_SELECTION = 1;
    /** The engine is ready. */
    int INIT_SUCCESS = 2;
}
