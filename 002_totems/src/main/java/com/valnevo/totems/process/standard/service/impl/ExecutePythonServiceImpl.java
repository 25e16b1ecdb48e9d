/*
 * Runs a per-plugin Python collection script as a child process and hands it the SSH credential on
 * standard input. configRunning builds the script path from the common library directory, the
 * plugin id and the data type, and checks that the file exists. It then calls callCommand, which
 * launches python with the script and a -h host argument, feeds it the key=value text from
 * concatParam, waits up to the configured timeout and logs what the script printed. A missing
 * credential, a missing script or anything callCommand throws ends as the string "fail" rather
 * than an exception.
 */
package com.valnevo.totems.process.standard.service.impl;

import com.valnevo.totems.common.signature.AliStringUtils;
import com.valnevo.totems.process.standard.domain.SshAcquisitionCredential;
import com.valnevo.totems.process.standard.service.ExecutePythonService;
import com.valnevo.totems.whale.common.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecuteResultHandler;
import org.apache.commons.exec.DefaultExecutor;
import org.apache.commons.exec.ExecuteException;
import org.apache.commons.exec.ExecuteWatchdog;
import org.apache.commons.exec.PumpStreamHandler;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class ExecutePythonServiceImpl implements ExecutePythonService {

    private static final Logger log = LoggerFactory.getLogger(ExecutePythonServiceImpl.class);

    @Value("${acquisition.whaleHome}")
    private String whaleHome;

    @Value("${acquisition.commonLib}")
    private String commonLib;

    @Value("${acquisition.resultFilePath}")
    private String resultFilePath;

    /**
     * Timeout in seconds for one script run; callCommand multiplies it by 1000 for the watchdog,
     * and concatParam also passes it to the script as timeout=.
     */
    @Value("${default_python_timeout}")
    public Integer DEFAULT_PYTHON_TIMEOUT;

    /**
     * Creates the result directory at startup when it is configured but absent.
     */
    @PostConstruct
    public void init() {
        if (StringUtils.isNotBlank(resultFilePath) && !new File(resultFilePath).exists()) {
            FileUtils.createDir(resultFilePath);
        }
    }

    @Override
    public String configRunning(SshAcquisitionCredential credential,String acquisitionDataType) {
        String path = "";
        try {
            if (credential == null) {
                log.info("无ssh凭证，ssh脚本执行失败");
                return "fail";
            }

            path = getPythonPath(credential.getPluginId(),acquisitionDataType);
            log.info("执行python之前的参数, path:{}" ,path);

            boolean fileExists = FileUtils.fileIsExists(path);
            if (!fileExists) {
                log.info("无采集脚本，ssh脚本执行失败");
                return "fail";
            }

            callCommand(credential,path);
            return "success";
        } catch (Exception ex) {
            log.error("Failed to run phython script: {}, {}", path, ex);
            return "fail";
        }
    }

    /**
     * Throws on a timeout, an execution error or a failing exit code; the finally block still logs
     * the captured stdout, and stderr when it is non-empty, in each case.
     */
    private void callCommand(SshAcquisitionCredential credential,String path) throws Exception{
        final CommandLine commandLine = new CommandLine("python");
        commandLine.addArgument(path).
            addArgument("-h").addArgument(credential.getHost()) ;

        // The asynchronous execute followed by waitFor still blocks, and the handler keeps both
        // the exit value and any exception for the checks below.
        final DefaultExecuteResultHandler executeResultHandler = new DefaultExecuteResultHandler();
        Integer timeout = DEFAULT_PYTHON_TIMEOUT;
        ExecuteWatchdog executeWatchdog = new ExecuteWatchdog(timeout * 1000);
        DefaultExecutor defaultExecutor = new DefaultExecutor();
        defaultExecutor.setWatchdog(executeWatchdog);
        String paramStr = concatParam(credential,timeout);
        byte[] paramByte = paramStr.getBytes(StandardCharsets.UTF_8);
        ByteArrayInputStream input = new ByteArrayInputStream(paramByte);
        ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
        ByteArrayOutputStream err = new ByteArrayOutputStream(1024);
        // Standard input carries the credential text, so the password is not on the command line;
        // output is buffered in memory and only logged after the process ends.
        PumpStreamHandler handler = new PumpStreamHandler(out,err,input);
        Map<String, String> systemEnvMap = System.getenv();
        // System.getenv returns an unmodifiable map, so it is copied before PYTHONPATH is set to
        // commonLib, the same directory getPythonPath takes scripts from.
        HashMap<String, String> pythonMap = new HashMap<>(systemEnvMap);
        pythonMap.put("PYTHONPATH",commonLib);
        log.info("增加到环境变量中的值,nev:{}", pythonMap.get("PYTHONPATH"));
        try {
            defaultExecutor.setStreamHandler(handler);
            log.info("正在运行的python脚本，info:{}" ,commandLine.toString());
            defaultExecutor.execute(commandLine,pythonMap,executeResultHandler);
            executeResultHandler.waitFor();
            int exitValue = executeResultHandler.getExitValue();
            ExecuteException executeException = executeResultHandler.getException();
            // Checked before the stored exception because a process killed by the watchdog also
            // ends with one; this order gives a timeout its own message.
            if (defaultExecutor.isFailure(exitValue) && executeWatchdog.killedProcess()) {
                log.error("python script {} timed out after {} seconds", path, timeout);
                throw new RuntimeException("python script " + path
                        + " timed out after " + timeout + " seconds.");
            }
            if(executeException != null){
                throw executeException;
            }
            if (defaultExecutor.isFailure(exitValue)){
                throw new RuntimeException("Failure: Python script " + path
                        + " exited with exit value " + exitValue);
            }
            log.info("python 执行完成");
        }catch (InterruptedException e){
                Thread.currentThread().interrupt();
                throw e;
        } catch (ExecuteException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } finally {
            byte[] byteArray = out.toByteArray();
            String content = FileUtils.readByteArr(byteArray);
            log.info("获取到的输出内容,content:{}" ,content);
            byteArray = err.toByteArray();
            content = FileUtils.readByteArr(byteArray);
            if (StringUtils.isNotEmpty(content)) {
                log.info("获取到的异常内容,content:{}" ,content);
            }
            out.close();
            err.close();
        }
    }

    /**
     * Writes one key=value pair per line with the platform line separator, then one extra
     * separator, so the text ends with an empty line. With a timeout of 30 a line timeout=30 is
     * included; deviceNumber, polymerizationPort and vlan lines appear only when those credential
     * values are non-empty.
     */
    private String concatParam(SshAcquisitionCredential credential, Integer timeOut) {
        String lineSeparator = System.lineSeparator();
        StringBuilder sb = new StringBuilder();
        sb.append("host="+ credential.getHost());
        sb.append(lineSeparator);
        sb.append("loginName="+ credential.getLoginName());
        sb.append(lineSeparator);
        sb.append("loginPassword="+ credential.getLoginPassword());
        sb.append(lineSeparator);
        sb.append("opUuid="+ credential.getDeviceUuid());
        sb.append(lineSeparator);
        sb.append("whalehome="+ whaleHome);
        sb.append(lineSeparator);
        sb.append("pluginId="+ credential.getPluginId());
        sb.append(lineSeparator);
        sb.append("port="+ credential.getPort());
        sb.append(lineSeparator);
        sb.append("commType="+ credential.getCommType());
        sb.append(lineSeparator);
        if(timeOut != null){
            sb.append("timeout="+ timeOut);
            sb.append(lineSeparator);
        }
        if (!AliStringUtils.isEmpty(credential.getCisco2kNumber())) {
            sb.append("deviceNumber="+ credential.getCisco2kNumber());
            sb.append(lineSeparator);
        }
        if (!AliStringUtils.isEmpty(credential.getPolymerizationPort())) {
            sb.append("polymerizationPort="+ credential.getPolymerizationPort());
            sb.append(lineSeparator);
        }
        if (!AliStringUtils.isEmpty(credential.getVlan())) {
            sb.append("vlan="+ credential.getVlan());
            sb.append(lineSeparator);
        }
        sb.append(lineSeparator);
        String info = sb.toString();
        // the password is masked in the log output only
        log.info("拼接参数信息，info:{}" , info.replace("loginPassword=" + credential.getLoginPassword(), "loginPassword=******"));
        return info;

    }

    /**
     * For example, commonLib /opt/lib, plugin id p1 and data type lacp give /opt/lib/p1-lacp.py
     * where the separator is /.
     */
    private String getPythonPath(String pluginId,String acquisitionDataType){

        return commonLib + File.separator + pluginId + "-" + acquisitionDataType + ".py";
    }

}
