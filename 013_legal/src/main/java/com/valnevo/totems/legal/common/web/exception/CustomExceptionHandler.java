/*
 * Turns exceptions that escape Spring MVC controllers into TotemsReturnT responses, so clients get
 * a body with code -1 instead of a default error page. Spring picks the handler whose declared
 * exception type is closest to the thrown one, so the RuntimeException and Exception handlers act
 * only as fallbacks for types without a narrower handler. The three validation handlers flatten
 * errors into a list of small string maps, under keys such as field and defaultMessage, and place
 * that list in data. The other handlers set only a message. Every handler logs the exception at
 * error level before building its response.
 */
package com.valnevo.totems.legal.common.web.exception;

import com.valnevo.totems.common.TotemsReturnT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.BindException;
import org.springframework.validation.FieldError;
import org.springframework.validation.ObjectError;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * 全局异常处理
 * 所有异常抛出后会进入当前统一处理
 */
@RestControllerAdvice
public class CustomExceptionHandler {
    private static final Logger log = LoggerFactory.getLogger(CustomExceptionHandler.class);

    /**
     * 请求方式不支持
     */
    @ExceptionHandler(HttpRequestMethodNotSupportedException.class)
    public TotemsReturnT<String> handleException(HttpRequestMethodNotSupportedException e) {
        log.error("请求方式不支持:", e);
        TotemsReturnT<String> returnT = new TotemsReturnT<>();
        returnT.setCode(-1);
        // The method name sits inside the quotes after a leading space, so a GET on a POST-only
        // path yields the message 不支持' GET'请求.
        returnT.setMsg("不支持' " + e.getMethod() + "'请求");
        return returnT;
    }


    /**
     * bindException
     */
    @ExceptionHandler({BindException.class})
    public TotemsReturnT<List<Map<String,String>>> handleException(BindException e) {
        log.error("请求参数校验错误：", e);
        List<Map<String,String>> list = new ArrayList<>();
        // A FieldError contributes three keys (field, defaultMessage, objectName). Any other
        // ObjectError is object-level, so its object name is reused as field and no objectName key
        // is written.
        for (ObjectError objectError : e.getAllErrors()) {
            Map<String,String> map = new HashMap<>();
            if (objectError instanceof FieldError) {
                FieldError error = (FieldError) objectError;
                map.put("field", error.getField());
                map.put("defaultMessage",((FieldError) objectError).getDefaultMessage());
                map.put("objectName",error.getObjectName());
            } else {
                map.put("field", objectError.getObjectName());
                map.put("defaultMessage",objectError.getDefaultMessage());
            }
            list.add(map);
        }
        TotemsReturnT<List<Map<String,String>>> returnT = new TotemsReturnT();
        returnT.setCode(-1);
        returnT.setMsg("请求参数校验错误");
        returnT.setData(list);
        return returnT;
    }

    /**
     * 请求参数校验异常
     */
    @ExceptionHandler(MethodArgumentNotValidException.class)
    public TotemsReturnT<List<Map<String,String>>> handleException(MethodArgumentNotValidException e) {
        log.error("请求参数校验错误：", e);
        List<Map<String,String>> list = new ArrayList<>();
        // Same flattening as the BindException handler, but the errors are read from the
        // exception's binding result; the map is presized for the three keys a FieldError can add.
        for (ObjectError objectError : e.getBindingResult().getAllErrors()) {
            Map<String,String> map = new HashMap<>(3);
            if (objectError instanceof FieldError) {
                FieldError error = (FieldError) objectError;
                map.put("field", error.getField());
                map.put("defaultMessage",((FieldError) objectError).getDefaultMessage());
                map.put("objectName",error.getObjectName());
            } else {
                map.put("field", objectError.getObjectName());
                map.put("defaultMessage",objectError.getDefaultMessage());
            }
            list.add(map);
        }
        TotemsReturnT<List<Map<String,String>>> returnT = new TotemsReturnT<>();
        returnT.setCode(-1);
        returnT.setMsg("请求参数校验错误");
        returnT.setData(list);
        return returnT;
    }

    /**
     * jsr303参数校验异常
     */
    @ExceptionHandler({ConstraintViolationException.class})
    public TotemsReturnT<List<Map<String,String>>> handleException(ConstraintViolationException e) {
        log.error("请求参数校验错误：", e);
        List<Map<String,String>> list = new ArrayList<>();
        for (ConstraintViolation<?> objectError : e.getConstraintViolations()) {
            // Null entries in the violation set are skipped. Each remaining violation yields two
            // keys: its property path rendered as a string and its interpolated message.
            if(objectError!=null){
                Map<String,String> map = new HashMap<>(2);
                map.put("field", objectError.getPropertyPath().toString());
                map.put("defaultMessage",objectError.getMessage());
                list.add(map);
            }
        }
        TotemsReturnT<List<Map<String,String>>> returnT = new TotemsReturnT<>();
        returnT.setCode(-1);
        returnT.setMsg("请求参数校验错误");
        returnT.setData(list);
        return returnT;
    }

    /**
     * 运行时异常
     */
    @ExceptionHandler(RuntimeException.class)
    public TotemsReturnT<String> handleException(RuntimeException e) {
        log.error("运行时异常:", e);
        TotemsReturnT<String> returnT = new TotemsReturnT<>();
        returnT.setCode(-1);
        // String concatenation turns a null message into the text null, so an exception without a
        // message yields 运行时异常:null.
        returnT.setMsg("运行时异常:" + e.getMessage());
        return returnT;
    }

    /**
     * 其余系统异常
     */
    @ExceptionHandler(Exception.class)
    public TotemsReturnT<String> handleException(Exception e) {
        log.error("系统异常:", e);
        TotemsReturnT<String> returnT = new TotemsReturnT<>();
        returnT.setCode(-1);
        // Catches checked exceptions and any others that no narrower handler matches; the raw
        // exception message is appended to the text returned to the caller.
        returnT.setMsg("服务器错误，请联系管理员:" + e.getMessage());
        return returnT;
    }
}
