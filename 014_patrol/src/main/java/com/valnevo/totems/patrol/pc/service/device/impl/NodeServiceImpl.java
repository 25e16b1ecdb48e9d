/*
 * Manages patrol device nodes: it registers devices from uploaded configuration files through the
 * whale device service and mirrors each imported device as a row in the node table. A caller first
 * stores the upload with saveTmpFile, which returns the path that upload then sends to whale.
 * upload reads whale's per-device results, matches them to existing rows by uuid and ip, saves the
 * node and registers an alias. The remaining methods answer lookups: engine menus, whether ips
 * already exist, a node count limit, a node by uuid and a free random ip.
 */
package com.valnevo.totems.patrol.pc.service.device.impl;

import com.valnevo.totems.patrol.common.utils.DateUtils;
import com.valnevo.totems.patrol.common.utils.FileUtils;
import com.valnevo.totems.patrol.common.utils.RandomUtils;
import com.valnevo.totems.patrol.dao.NodeMapper;
import com.valnevo.totems.patrol.entity.NodeEntity;
import com.valnevo.totems.patrol.pc.dao.EngineDAO;
import com.valnevo.totems.patrol.pc.entity.Engine;
import com.valnevo.totems.patrol.pc.entity.Node;
import com.valnevo.totems.patrol.pc.service.device.NodeService;
import com.valnevo.totems.whale.baseapi.ro.DeviceUploadRO;
import com.valnevo.totems.whale.baseapi.service.WhaleDeviceObjectClient;
import com.valnevo.totems.whale.system.service.WhaleDeviceProfile;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class NodeServiceImpl implements NodeService {

    private static final Logger LOGGER = LoggerFactory.getLogger(NodeServiceImpl.class);

    @Autowired
    private EngineDAO engineDAO;

    @Resource
    private NodeMapper nodeDAO;

    @Autowired
    private WhaleDeviceProfile whaleDeviceProfile;

    @Autowired
    private WhaleDeviceObjectClient whaleDeviceObjectClient;

    /**
     * Directory where uploaded files are kept; saveTmpFile appends file names to it directly with
     * no separator added, so the value is expected to end with one.
     */
    @Value("${topology.dir-path}")
    protected String dirPath;

    /**
     * Groups engines into three arrays under the keys fireWall, router and controller, each engine
     * converted by paramByMenu; an empty DAO list gives an empty array, never a missing key.
     */
    @Override
    public JSONObject getEngineJson() {
        JSONObject result = new JSONObject();
        JSONArray fireWalls = new JSONArray();
        JSONArray routers = new JSONArray();
        JSONArray controllers = new JSONArray();
        List<Engine> engineListForController = engineDAO.getAllController();
        List<Engine> engineListForRouter = engineDAO.getAllRouter();
        List<Engine> engineListForFireWall = engineDAO.getAllFireWall();
        for (Engine e : engineListForController){
            JSONObject jsonObject = paramByMenu(e);
            controllers.add(jsonObject);
        }
        for (Engine e : engineListForRouter){
            JSONObject jsonObject = paramByMenu(e);
            routers.add(jsonObject);
        }
        for (Engine e : engineListForFireWall){
            JSONObject jsonObject = paramByMenu(e);
            fireWalls.add(jsonObject);
        }
        result.put("fireWall",fireWalls);
        result.put("router",routers);
        result.put("controller",controllers);
        return result;
    }

    /**
     * The engine's columns hold JSON text; version and vendor are parsed as objects and the four
     * list columns as arrays, so the menu receives structured values rather than strings.
     */
    private JSONObject paramByMenu(Engine e) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version",JSONObject.parseObject(e.getVersion()));
        jsonObject.put("vendor",JSONObject.parseObject(e.getVendor()));
        jsonObject.put("controllers",JSONArray.parseArray(e.getControllers()));
        jsonObject.put("templates",JSONArray.parseArray(e.getTemplates()));
        jsonObject.put("plugins",JSONArray.parseArray(e.getPlugins()));
        jsonObject.put("models",JSONArray.parseArray(e.getModels()));
        return jsonObject;
    }

    @Override
    public String booleanExistIps(String ips) {
        JSONObject result = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        String[] split = ips.split(",");
        if(split.length > 0){
            for(int i = 0; i < split.length; i++){
                String ip = split[i];
                if(ip != null && ip.length() > 0){
                    JSONObject tmp = new JSONObject();
                    Node theNodeByIP = nodeDAO.getTheNodeByIP(ip);
                    if(theNodeByIP != null){
                        tmp.put("ip",ip);
                        tmp.put("booleanExist", true);
                        jsonArray.add(tmp);
                    }else{
                        tmp.put("ip",ip);
                        tmp.put("booleanExist", false);
                        jsonArray.add(tmp);
                    }
                }
            }
        }
        result.put("result",true);
        result.put("data", jsonArray);
        return result.toJSONString();
    }

    /**
     * Sends the stored file to whale with the vendor and type form fields, then walks whale's data
     * array, one entry per imported device. Each SUCCESS or WARNING entry becomes a saved node.
     * The first entry with any other status deletes the local file and returns result false with a
     * message built from its error code, leaving nodes saved for earlier entries in place. Any
     * exception also deletes the file and returns a generic failure.
     */
    @Override
    public JSONObject upload(String filepath, String cmbDeviceVendor, String cmbDeviceType, String deviceName,
                             String deviceType, String importedName, String ip, String pluginId, Integer nodeGroup,
                             String modelNumber, String description, String branchLevel) {
        JSONObject result = new JSONObject();
        try{
            // 将表单相关内容放到Map
            Map<String, String> textMap = new HashMap<String, String>();
            textMap.put("cmbDeviceVendor", cmbDeviceVendor);
            textMap.put("cmbDeviceType", cmbDeviceType);

            // 文件
            Map<String, String> fileMap = new HashMap<String, String>();
            fileMap.put("files", filepath);
            // formUpload serialises whale's response object to JSON text, which is parsed back
            // here so the fields can be read by name.
            String ret = formUpload(textMap, fileMap);
            JSONObject json = JSONObject.parseObject(ret);
            // 这里处理返回值
            JSONArray dataArray = json.getJSONArray("data");
            for(int dataIndex=0; dataIndex<dataArray.size(); dataIndex++){
                JSONObject data = dataArray.getJSONObject(dataIndex);
                String successFlag = data.getString("operationStatus");
                // 如果导入成功
                if("SUCCESS".equals(successFlag) || "WARNING".equals(successFlag)){
                    //文件导入设备成功，再去修改origin和state等属性
                    String deviceUuid = data.getJSONObject("subDeviceVersionId").getString("deviceUuid");
                    //拿到deviceUuid后，再拿uuid进行查询和ip进行查询，并组装node
                    Node ipNode = nodeDAO.getTheNodeByIP(ip);
                    // The whale profile of a node at this ip that has no uuid or this uuid is removed
                    // before the node is rebuilt.
                    if(ipNode != null && ipNode.getGatherId() != null
                            && (ipNode.getUuid() == null || ipNode.getUuid().equals(deviceUuid))){
                        //如果gatherId不为空，删除whale的profile信息
                        whaleDeviceProfile.deleteProfile(ipNode.getGatherId());
                    }
                    // Choosing the node's id and ip: a row already holding this uuid keeps its id,
                    // ip and probe settings; otherwise a row at the requested ip is reused only if
                    // it has no uuid or the same uuid; otherwise the new node gets the first free
                    // ip variant.
                    Node uuidNode = nodeDAO.getTheNodeByUuid(deviceUuid);
                    Node node = new Node();
                    if(uuidNode != null){
                        node.setId(uuidNode.getId());
                        node.setIp(uuidNode.getIp());
                        node.setProbeIp(uuidNode.getProbeIp());
                        node.setProbeToken(uuidNode.getProbeToken());
                    }else{
                        //如果uuid未找到
                        if(ipNode != null && (ipNode.getUuid() == null || ipNode.getUuid().equals(deviceUuid))){
                            //ip已被占用，且未被其他uuid占用，则复写
                            node.setId(ipNode.getId());
                            node.setIp(ip);
                            node.setProbeIp(ipNode.getProbeIp());
                            node.setProbeToken(ipNode.getProbeToken());
                        }else{
                            //ip未被占用或被其他uuid占用，进行重复ip的判断，生成一个新的ip
                            for (int i = 0; true; i++) {
                                String tmpIp = null;
                                if (i == 0) {
                                    tmpIp = ip;
                                } else {
                                    tmpIp = ip + "(" + i + ")";
                                }
                                Node theNodeByIP = nodeDAO.getTheNodeByIP(tmpIp);
                                if (theNodeByIP == null) {
                                    node.setIp(tmpIp);
                                    break;
                                }
                            }
                        }
                    }

                    // These fields are set the same way whichever branch supplied the id, so a
                    // reused row takes the submitted name, type, vendor and file path, with origin
                    // 1, state 1 and both flags reset to 0.
                    node.setUuid(deviceUuid);
                    node.setType(deviceType);
                    node.setDeviceName(deviceName);
                    node.setImportedName(importedName);
                    node.setHostname(null);
                    node.setOrigin(1);
                    node.setState(1);
                    node.setFilePath(filepath);
                    node.setVendorName(cmbDeviceVendor);
                    node.setVendorId(cmbDeviceType);
                    node.setPluginId(pluginId);
                    node.setVersion("0"); // 默认属性
                    node.setNodeGroup(nodeGroup);
                    node.setModelNumber(modelNumber);
                    node.setDescription(description);
                    node.setBranchLevel(branchLevel);
                    node.setIsChangeWarn(0);
                    node.setCheckStatus(0);

                    // addNode receives an id when an existing row was matched above and none
                    // otherwise; the whale alias is then registered under the submitted device
                    // name and type.
                    nodeDAO.addNode(node);
                    whaleDeviceObjectClient.addAlias(deviceUuid, deviceName, deviceType);
                    data.getJSONObject("subDeviceVersionId").getString("version");
                }else{
                    //文件导入失败
                    JSONObject errorObject = data.getJSONObject("error");
                    String errorCode = errorObject.getString("errorCode");
                    String msg = "文件导入失败";
                    // Error code 13004 gets a message naming the selected vendor; every other code
                    // gets the generic text with the code appended.
                    if(errorCode.equals("13004")){
                        msg = "配置文件解析错误，请确定你上传的文件是（" + cmbDeviceVendor + "）的配置文件。错误码为:" + errorCode;
                    }else{
                        msg = "文件导入失败,错误码为:" + errorCode;
                    }
                    File file = new File(filepath);
                    if(file.exists()){
                        file.delete();
                    }
                    result.put("result", false);
                    result.put("msg", msg);
                    result.put("data", json);
                    return result;
                }
            }
            result.put("result", true);
            result.put("msg", "文件导入成功");
            result.put("data", json);
        }catch (Exception e){
            File file = new File(filepath);
            if(file.exists()){
                file.delete();
            }
            result.put("result", false);
            result.put("msg", "系统异常,请联系系统管理员");
            LOGGER.error(e.getMessage(), e);
        }

        return result;
    }

    /**
     * Writes the uploaded file under dirPath and returns its full path, or null when the upload is
     * empty, the path resolves outside the directory, or writing fails. BASIC files end in .whale
     * and ROUTETABLE files in .rt.whale, named from plugin id, ip and a timestamp.
     */
    @Override
    public String saveTmpFile(MultipartFile file, String ip, String pluginId, String fileType) {
        if (!file.isEmpty()) {
            try{
                String pathname = dirPath;
                String fileName = null;
                if("BASIC".equals(fileType)){
                    fileName = pluginId + "_" + ip + "_."  + DateUtils.getTimeStamp() + ".whale";
                }else if("ROUTETABLE".equals(fileType)){
                    fileName = pluginId + "_" + ip + "_."  + DateUtils.getTimeStamp() + ".rt.whale";
                }
                String filePath = pathname + fileName;
                File newFile = new File(filePath);
                // pluginId and ip come from the caller and go into the file name, so the resolved
                // path is checked against the directory before anything is written.
                if (!isInsideDir(newFile, pathname)) {
                    LOGGER.error("文件路径不在目录{}内: {}", pathname, filePath);
                    return null;
                }
                boolean success = FileUtils.createOrCoverFile(filePath, newFile);
                LOGGER.debug("创建文件是否成功{}", success);
                FileUtils.multipartFileToFile(newFile, file);
                return filePath;
            }catch (Exception e){
                LOGGER.error(e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * Finds the directory by taking the parent of basePath plus a dummy name: for "/data/topo/"
     * the name "/data/topo/_" gives "/data/topo". Both paths are canonicalised, so ".." segments
     * and links are resolved before the prefix comparison.
     */
    private static boolean isInsideDir(File file, String basePath) throws IOException {
        File baseDir = new File(basePath + "_").getAbsoluteFile().getParentFile();
        return file.getCanonicalFile().toPath().startsWith(baseDir.getCanonicalFile().toPath());
    }

    /**
     * Reports true once the node table holds 10 or more nodes, false for 0 to 9.
     */
    @Override
    public boolean isOutMaxNode(){
        Integer maxNode = nodeDAO.countTheNode();
        if(10 > maxNode){
            return false;
        }
        return true;
    }

    @Override
    public NodeEntity getNodeEntityByUuid(String uuid) {
        return nodeDAO.getNodeEntityByUUID(uuid);
    }

    /**
     * Delegates the multipart upload to the whale client; fileMap's "files" key carries the local
     * path.
     */
    private String formUpload(Map<String, String> textMap, Map<String, String> fileMap) {
        DeviceUploadRO uploadRO = whaleDeviceObjectClient.deviceFileUpload(textMap, fileMap);
        return JSONObject.toJSONString(uploadRO);
    }

    /**
     * Returns a non-empty ip unchanged; for null or empty input it generates random ips, recursing
     * with an empty string until one is found that no node uses.
     */
    @Override
    public String ipCheckAndCreate(String ip) {
        if(StringUtils.isEmpty(ip)){
            String randomIp = RandomUtils.randomCreateIp();
            Node node = nodeDAO.getTheNodeByIP(randomIp);
            if(node != null){
                return this.ipCheckAndCreate("");
            }else{
                return randomIp;
            }
        }else{
            return ip;
        }
    }

}
