package com.valnevo.totems.legal.common;

import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.validation.ConstraintViolation;
import javax.validation.Validator;

/**
 * Base of the legal controllers: checks a request parameter against its validation annotations.
 */
public class BaseController {

    @Resource
    private Validator validator;

    /**
     * Throws IllegalArgumentException when the parameter is null or breaks one of its constraints;
     * the message joins the constraint messages.
     */
    protected void validatorParam(Object param) {
        if (param == null) {
            throw new IllegalArgumentException("参数不能为空");
        }
        Set<ConstraintViolation<Object>> violations = validator.validate(param);
        if (!violations.isEmpty()) {
            throw new IllegalArgumentException(violations.stream().map(ConstraintViolation::getMessage)
                    .sorted().collect(Collectors.joining(";")));
        }
    }
}
