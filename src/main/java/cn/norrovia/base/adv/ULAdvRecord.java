package cn.norrovia.base.adv;

import cn.norrovia.base.ULLog;

import android.text.TextUtils;

/**
 * The ad record: one log line per step of an ad object.
 */
public class ULAdvRecord {
    private static final String TAG = "ULAdvRecord";
    private static final ULAdvRecord instance = new ULAdvRecord();

    public static ULAdvRecord getInstance() {
        return instance;
    }

    public String getRecordFormat(String... parts) {
        // For example, parts "show" and "banner" give "show|banner".
        return TextUtils.join("|", parts);
    }

    public void upDateAdvRecord(String record) {
        // The record is only written to the log, at info level.
        ULLog.i(TAG, record);
    }
}
