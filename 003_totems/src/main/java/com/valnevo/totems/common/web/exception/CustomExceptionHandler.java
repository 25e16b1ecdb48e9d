/*
 * Turns exceptions thrown from controllers into a TotemsReturnT body with code -1 and a message,
 * after logging each one with its stack trace. Spring picks the handler whose declared type is
 * closest to the thrown exception. Binding and validation failures therefore get a per-field list
 * in data, and unsupported HTTP methods get their own message. Anything else falls to the
 * RuntimeException or Exception handler. No handler sets a status, so the HTTP response keeps the
 * default success status and callers must read code to spot a failure. Each of the three
 * validation handlers returns a list of maps with field and defaultMessage keys, so clients read
 * one shape.
 */
package com.valnevo.totems.common.web.exception;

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
 * @ClassName: CustomExceptionHandler
 * @Description: 自定义校验异常全局处理handler
 *
 */
@RestControllerAdvice
public class CustomExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger(CustomExceptionHandler.class);

    /**
     * The message names the rejected method; for example, a DELETE sent to a GET-only path gives
     * "不支持' DELETE'请求".
     */
    @ExceptionHandler(value = HttpRequestMethodNotSupportedException.class)
    public TotemsReturnT<String> handleException(HttpRequestMethodNotSupportedException e) {
        log.error("请求方式不支持:", e);
        TotemsReturnT<String> returnT = new TotemsReturnT<String>();
        returnT.setCode(-1);
        returnT.setMsg("不支持' " + e.getMethod() + "'请求");
        return returnT;
    }

    /**
     * Handles failures that arise while binding request parameters to an object; each error
     * becomes one map in the returned list.
     */
    @ExceptionHandler(value = BindException.class)
    public TotemsReturnT<List<Map<String, String>>> handleException(BindException e) {
        log.error("请求参数校验错误：", e);
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (ObjectError objectError : e.getAllErrors()) {
            Map<String, String> map = new HashMap<String, String>();
            // Field errors carry the property name. Object-level errors, such as those from a
            // class-level constraint, have no field, so the object name fills the field key and no
            // objectName entry is added.
            if(objectError instanceof FieldError){
                FieldError fieldError = (FieldError)objectError;
                map.put("field", fieldError.getField());
                map.put("defaultMessage", fieldError.getDefaultMessage());
                map.put("objectName", fieldError.getObjectName());
            }else{
                map.put("field",objectError.getObjectName());
                map.put("defaultMessage", objectError.getDefaultMessage());
            }
            list.add(map);
        }
        TotemsReturnT<List<Map<String, String>>> returnT = new TotemsReturnT<List<Map<String, String>>>();
        returnT.setCode(-1);
        returnT.setMsg("请求参数校验错误");
        returnT.setData(list);
        return returnT;
    }

    @ExceptionHandler(value = MethodArgumentNotValidException.class)
    public TotemsReturnT<List<Map<String, String>>> handleException(MethodArgumentNotValidException e) {
        log.error("请求参数校验错误：", e);
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (ObjectError objectError : e.getBindingResult().getAllErrors()) {
            // Sized for the three entries at most that are put below.
            Map<String, String> map = new HashMap<String, String>(3);
            if(objectError instanceof FieldError){
                FieldError fieldError = (FieldError)objectError;
                map.put("field", fieldError.getField());
                map.put("defaultMessage", fieldError.getDefaultMessage());
                map.put("objectName", fieldError.getObjectName());
            }else{
                map.put("field",objectError.getObjectName());
                map.put("defaultMessage", objectError.getDefaultMessage());
            }
            list.add(map);
        }
        TotemsReturnT<List<Map<String, String>>> returnT = new TotemsReturnT<List<Map<String, String>>>();
        returnT.setCode(-1);
        returnT.setMsg("请求参数校验错误");
        returnT.setData(list);
        return returnT;
    }

    @ExceptionHandler(value = ConstraintViolationException.class)
    public TotemsReturnT<List<Map<String, String>>> handleException(ConstraintViolationException e) {
        log.error("请求参数校验错误：", e);
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (ConstraintViolation<?> constraintViolation : e.getConstraintViolations()) {
            if (constraintViolation != null) {
                Map<String, String> map = new HashMap<String, String>(2);
                map.put("field",constraintViolation.getPropertyPath().toString());
                map.put("defaultMessage", constraintViolation.getMessage());
                list.add(map);
            }
        }
        TotemsReturnT<List<Map<String, String>>> returnT = new TotemsReturnT<List<Map<String, String>>>();
        returnT.setCode(-1);
        returnT.setMsg("请求参数校验错误");
        returnT.setData(list);
        return returnT;
    }

    /**
     * Catches runtime exceptions not matched above. The exception's message is appended as is, so
     * an exception created without a message gives "运行时异常:null".
     */
    @ExceptionHandler(RuntimeException.class)
    public TotemsReturnT<String> handleException(RuntimeException e) {
        log.error("运行时异常:", e);
        TotemsReturnT<String> returnT = new TotemsReturnT<String>();
        returnT.setCode(-1);
        returnT.setMsg("运行时异常:" + e.getMessage());
        return returnT;
    }

    /**
     * Last resort for checked exceptions that no other handler matches. As above, a null message
     * shows as "null".
     */
    @ExceptionHandler(Exception.class)
    public TotemsReturnT<String> handleException(Exception e) {
        log.error("系统异常:", e);
        TotemsReturnT<String> returnT = new TotemsReturnT<String>();
        returnT.setCode(-1);
        returnT.setMsg("服务器错误，请联系管理员:" + e.getMessage());
        return returnT;
    }
}
