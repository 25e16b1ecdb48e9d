package com.valnevo.totems.process.standard.service;

import com.valnevo.totems.process.standard.domain.SshAcquisitionCredential;

/**
 * @Description: 执行python指令业务
 * 
 */
public interface ExecutePythonService {
    /**
     * 运行配置-设备版本
     * @param acquisitionCredential : 链接信息
     * @return : 返回设备型号
     */
    String configRunning(SshAcquisitionCredential acquisitionCredential,String acquisitionDataType) throws Exception;
}
