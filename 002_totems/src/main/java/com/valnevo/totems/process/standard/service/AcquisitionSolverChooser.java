/*
 * Maps acquisition-type strings to AcquisitionService beans and serves lookups from that map.
 * Spring calls setApplicationContext before the @PostConstruct register method, which reads every
 * AcquisitionService bean and maps each of its supports() strings to that bean.
 */
package com.valnevo.totems.process.standard.service;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class AcquisitionSolverChooser implements ApplicationContextAware {

    private Map<String, AcquisitionService> chooseMap = new HashMap<>();

    private ApplicationContext context;

    public AcquisitionService choose(String acquisitionType) {
        // Returns null for a type that no bean declared, or if called before register has run.
        return this.chooseMap.get(acquisitionType);
    }

    Map<String, AcquisitionService> solverMap = new HashMap<>();

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.context = applicationContext;
    }

    //PostConstruct注解
    @PostConstruct
    public void register() {
        //把所有的AcquisitionService的实现，key为bean名，value为对应的bean，赋值给solverMap
        solverMap = context.getBeansOfType(AcquisitionService.class);
        //chooseMap注册
        if (solverMap != null && !solverMap.isEmpty()) {
            for (AcquisitionService acquisitionService : solverMap.values()) {
                for (String support : acquisitionService.supports()) {
                    // When two beans declare the same string, the bean iterated later overwrites
                    // the earlier one.
                    chooseMap.put(support, acquisitionService);
                }
            }
        }
    }


}
