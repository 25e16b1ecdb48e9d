package com.valnevo.totems.common;

import java.io.Serializable;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * Answer of every 002 endpoint and of the cluster calls between 002 nodes: a code (200 = success),
 * a message and the content. SUCCESS and FAIL are shared: callers take one and set the content (or
 * code, message) of the answer at hand, so what is set is kept per request (per thread outside a
 * request); answers given at the same time do not mix, and each request starts from the
 * constant's code and message with no content.
 */
public class ReturnResult<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final ReturnResult SUCCESS = new Shared(200, "success");

    public static final ReturnResult FAIL = new Shared(500, "fail");

    private int code;

    private String msg;

    private T content;

    public ReturnResult() {
        this(200, "success");
    }

    public ReturnResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public ReturnResult(T content) {
        this(200, "success");
        this.content = content;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "ReturnResult{code=" + code + ", msg='" + msg + "', content=" + content + "}";
    }

    private static final class Shared<T> extends ReturnResult<T> {

        private static final long serialVersionUID = 1L;

        private final int initialCode;

        private final String initialMsg;

        private final transient ThreadLocal<ReturnResult<T>> perThread;

        private Shared(int code, String msg) {
            super(code, msg);
            this.initialCode = code;
            this.initialMsg = msg;
            this.perThread = ThreadLocal.withInitial(() -> new ReturnResult<>(initialCode, initialMsg));
        }

        @SuppressWarnings("unchecked")
        private ReturnResult<T> state() {
            RequestAttributes request = RequestContextHolder.getRequestAttributes();
            if (request == null) {
                return perThread.get();
            }
            String key = ReturnResult.class.getName() + "." + initialMsg;
            Object state = request.getAttribute(key, RequestAttributes.SCOPE_REQUEST);
            if (state == null) {
                state = new ReturnResult<T>(initialCode, initialMsg);
                request.setAttribute(key, state, RequestAttributes.SCOPE_REQUEST);
            }
            return (ReturnResult<T>) state;
        }

        @Override
        public int getCode() {
            return state().getCode();
        }

        @Override
        public void setCode(int code) {
            state().setCode(code);
        }

        @Override
        public String getMsg() {
            return state().getMsg();
        }

        @Override
        public void setMsg(String msg) {
            state().setMsg(msg);
        }

        @Override
        public T getContent() {
            return state().getContent();
        }

        @Override
        public void setContent(T content) {
            state().setContent(content);
        }

        @Override
        public String toString() {
            return state().toString();
        }
    }
}
