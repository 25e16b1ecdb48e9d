package com.valnevo.totems.common.constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Texts of the numeric return codes of policy tasks and path analysis.
 */
public class ReturnCode {

    private static final Map<Integer, String> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put(0, "成功");
        MESSAGES.put(27, "正在运行，请稍后...");
        MESSAGES.put(32, "路径不通");
        MESSAGES.put(33, "路径已通，无需开通策略");
        MESSAGES.put(34, "路径分析失败");
        MESSAGES.put(96, "源地址和目的地址无需经过设备");
        MESSAGES.put(113, "中转失败，请稍后重试");
        MESSAGES.put(255, "路径分析异常");
    }

    private ReturnCode() {
    }

    /** The text of code; "未知错误(code)" for a code without one. */
    public static String getMsg(int code) {
        String msg = MESSAGES.get(code);
        return msg != null ? msg : "未知错误(" + code + ")";
    }
}
