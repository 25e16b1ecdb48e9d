package com.valnevo.totems.combing.suggest.entity.mysql;

import com.valnevo.totems.combing.suggest.entity.IpLongModel;
import com.valnevo.totems.combing.suggest.entity.ServiceModel;
import com.valnevo.totems.whale.baseapi.ro.InterfacesRO;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 随流合一 任务表
 */
public class PolicySuggestTaskEntity implements Serializable {
    /**
     * Fixed serialization version, so instances serialized before a field is added or removed can
     * still be read back. Changing it makes earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Integer rather than int, so an unset id stays null instead of defaulting to 0.
     */
    private Integer id;
    private String taskName;
    /**
     * The getter and setter docs below list the same codes but leave out 21 (partial success).
     * Treat 21 as a valid stored value too.
     */
    private Integer status;//0 等待 1 执行中...  10 执行成功 20执行失败 21部分执行成功 30执行停止
    private Date createTime;

    /**
     * 设备uuid
     */
    private String devId;
    private String devName;
    /**
     * 设备IP
     */
    private String devIp;
    /**
     * 模式 0 精细化 1精简化
     */
    private Integer timeType;
    /**
     * 入接口
     */
    private String inbound;
    /**
     * 出接口
     */
    private String outbound;
    /**
     * 过滤源IP
     */
    private String srcIp;
    /**
     * 过滤目的IP
     */
    private String dstIp;
    /**
     * 过滤下一跳IP
     */
    private String filterSrcIp;
    /**
     * 过滤目的IP
     */
    private String filterDstIp;
    /**
     * 过滤服务
     */
    private String filterService;

    /**
     * 策略名（策略id）
     */
    private String policyId;

    /**
     * 是否聚合
     */
    private Boolean isGather;

    /**
     * 聚合对象
     * 0 聚合源ip  1聚合目的ip
     */
    private Integer gatherObj;

    /**
     * 使用几位掩码聚合组网 8/16/24/32
     */
    private Integer gatherMaskBit;

    /**
     * 是否是互联网对象
     */
    private Boolean isInternet;

    /**
     * 聚合对象
     * 0 聚合源/入接口  1聚合目的ip/出接口
     */
    public Integer getGatherObjType(){
        // This guard is required: gatherObj is an Integer, and comparing a null Integer with 0
        // unboxes it and throws NullPointerException.
        if(this.gatherObj != null){
            // == against an int literal unboxes, so this compares values, not Integer identity.
            // Codes 0 and 2 both collapse to 0, the source/inbound side in the Javadoc above.
            if(this.gatherObj == 0 || this.gatherObj == 2){
                return 0;
            }
            // Codes 1 and 3 both collapse to 1, the destination/outbound side.
            if(this.gatherObj == 1 || this.gatherObj == 3){
                return 1;
            }
        }
        // Reached for null and for any code outside 0–3, which comes back unchanged: null stays
        // null and 5 stays 5. Callers must not assume only 0 or 1 is returned.
        return this.gatherObj;
    }

    /**
     * 逻辑删除是否删除
     */
    private boolean isDelete;


    /**
     * 序号
     */
    private int seq;

    /**
     * 开始时间
     */
    private Date taskStartTime;
    /**
     * 结束时间
     */
    private Date taskEndTime;

    /**
     * 数据开始时间(以使用来显示)
     */
    private Date suggestStartTime;
    /**
     * 数据结束时间(以使用来显示)
     */
    private Date suggestEndTime;
    /**
     * The boxed, array and list fields from here down stay null until set. The primitives
     * suggestCount, isDevLog, seq and isDelete instead default to 0 or false.
     */
    private Long devIpLong;
    /**
     * Array setters store the caller's array and getters hand back that same reference. Changing
     * an element through either side is seen by every holder of this entity.
     */
    private Long[] devIpLongs;
    private Long beginTime;
    private Long endTime;
    private Long srcIpLong;
    private Long dstIpLong;
    private Long[] srcIps;
    private Long[] dstIps;
    /**
     * List setters likewise keep the passed list itself, with no copy taken.
     */
    private List<IpLongModel> srcIpLongs;
    private List<IpLongModel> dstIpLongs;
    private List<IpLongModel> filterSrcIps;
    private List<IpLongModel> filterDstIps;
    private List<ServiceModel> services;
    private Integer dstPort;
    private String[] inbounds;
    private String[] outbounds;
    private Integer protocol;
    private IpLongModel srcIpLongModel;
    private IpLongModel dstIpLongModel;

    private String[] policyIds;

    private String policyUuid;
    /**
     * int, so a count that was never set reads as 0, not null.
     */
    private int suggestCount;
    /**
     * Primitive, so getIsDevLog returns false when never set.
     */
    private boolean isDevLog;
    //接口
    private List<InterfacesRO> interfaces;
    //node节点
    private List<NodeEntity> nodeList;


    //日志中心代码唯一标识
    private String logCenterUniqueNames;

    //日志中心
    private String[] logCenters;

    public String getPolicyUuid() {
        return policyUuid;
    }

    public void setPolicyUuid(String policyUuid) {
        this.policyUuid = policyUuid;
    }

    /**
     * 获取id
     * @return id
     */
    public Integer getId() {
        return id;
    }

    /**
     * 设置id
     * @param id id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * 获取任务名称
     * @return task_name 任务名称
     */
    public String getTaskName() {
        return taskName;
    }

    /**
     * 设置任务名称
     * @param taskName 任务名称
     */
    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    /**
     * 获取状态：  0 等待 1  执行中...  10 执行成功 20 执行失败 30 执行停止
     * @return status 状态：  0 等待 1  执行中...  10 执行成功 20 执行失败 30 执行停止
     */
    public Integer getStatus() {
        return status;
    }

    /**
     * 设置状态：  0 等待 1  执行中...  10 执行成功 20 执行失败 30 执行停止
     * @param status 状态：  0 等待 1  执行中...  10 执行成功 20 执行失败 30 执行停止
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * 获取新建时间
     * @return create_time 新建时间
     */
    public Date getCreateTime() {
        return createTime;
    }

    /**
     * 设置新建时间
     * @param createTime 新建时间
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * 获取设备ID
     * @return dev_id 设备ID
     */
    public String getDevId() {
        return devId;
    }

    /**
     * 设置设备ID
     * @param devId 设备ID
     */
    public void setDevId(String devId) {
        this.devId = devId;
    }

    /**
     * 获取设备名称
     * @return dev_name 设备名称
     */
    public String getDevName() {
        return devName;
    }

    /**
     * 设置设备名称
     * @param devName 设备名称
     */
    public void setDevName(String devName) {
        this.devName = devName;
    }

    /**
     * 获取模式 0 精细化 1精简化
     * @return time_type 模式 0 精细化 1精简化
     */
    public Integer getTimeType() {
        return timeType;
    }

    /**
     * 设置模式 0 精细化 1精简化
     * @param timeType 模式 0 精细化 1精简化
     */
    public void setTimeType(Integer timeType) {
        this.timeType = timeType;
    }

    /**
     * 获取入接口
     * @return inbound 入接口
     */
    public String getInbound() {
        return inbound;
    }

    /**
     * 设置入接口
     * @param inbound 入接口
     */
    public void setInbound(String inbound) {
        this.inbound = inbound;
    }

    /**
     * 获取出接口
     * @return outbound 出接口
     */
    public String getOutbound() {
        return outbound;
    }

    /**
     * 设置出接口
     * @param outbound 出接口
     */
    public void setOutbound(String outbound) {
        this.outbound = outbound;
    }

    /**
     * 获取过滤源IP
     * @return src_ip 过滤源IP
     */
    public String getSrcIp() {
        return srcIp;
    }

    /**
     * 设置过滤源IP
     * @param srcIp 过滤源IP
     */
    public void setSrcIp(String srcIp) {
        this.srcIp = srcIp;
    }

    /**
     * 获取过滤目的IP
     * @return dst_ip 过滤目的IP
     */
    public String getDstIp() {
        return dstIp;
    }

    /**
     * 设置过滤目的IP
     * @param dstIp 过滤目的IP
     */
    public void setDstIp(String dstIp) {
        this.dstIp = dstIp;
    }

    /**
     * 获取过滤下一跳IP
     * @return filter_src_ip 过滤下一跳IP
     */
    public String getFilterSrcIp() {
        return filterSrcIp;
    }

    /**
     * 设置过滤下一跳IP
     * @param filterSrcIp 过滤下一跳IP
     */
    public void setFilterSrcIp(String filterSrcIp) {
        this.filterSrcIp = filterSrcIp;
    }

    /**
     * 获取过滤目的IP
     * @return filter_dst_ip 过滤目的IP
     */
    public String getFilterDstIp() {
        return filterDstIp;
    }

    /**
     * 设置过滤目的IP
     * @param filterDstIp 过滤目的IP
     */
    public void setFilterDstIp(String filterDstIp) {
        this.filterDstIp = filterDstIp;
    }

    /**
     * 获取过滤服务
     * @return filter_service 过滤服务
     */
    public String getFilterService() {
        return filterService;
    }

    /**
     * 设置过滤服务
     * @param filterService 过滤服务
     */
    public void setFilterService(String filterService) {
        this.filterService = filterService;
    }

    /**
     * 获取策略名（策略id）
     * @return policy_id 策略名（策略id）
     */
    public String getPolicyId() {
        return policyId;
    }

    /**
     * 设置策略名（策略id）
     * @param policyId 策略名（策略id）
     */
    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    /**
     * 获取是否聚合
     * @return is_gather 是否聚合
     */
    public Boolean getIsGather() {
        // Boxed Boolean that may be null. Unboxing the result straight into a boolean throws
        // NullPointerException when unset.
        return isGather;
    }

    /**
     * 设置是否聚合
     * @param isGather 是否聚合
     */
    public void setIsGather(Boolean isGather) {
        this.isGather = isGather;
    }

    /**
     * 获取聚合对象  0 聚合源ip  1聚合目的ip
     * @return gather_obj 聚合对象  0 聚合源ip  1聚合目的ip
     */
    public Integer getGatherObj() {
        return gatherObj;
    }

    /**
     * 设置聚合对象 0 聚合源ip  1聚合目的ip
     * @param gatherObj 聚合对象  0 聚合源ip  1聚合目的ip
     */
    public void setGatherObj(Integer gatherObj) {
        this.gatherObj = gatherObj;
    }

    /**
     * The getIs/setIs pair makes JavaBeans introspection report a property named isDelete,
     * matching the field. A plain isDelete() getter would report it as delete instead.
     */
    public boolean getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    /**
     *  获取设备IP
     * @return 设备IP
     */
    public String getDevIp() {
        return this.devIp;
    }

    /**
     * 设置设备IP
     * @param devIp 设备IP
     */
    public void setDevIp(String devIp) {
        this.devIp = devIp;
    }

    /**
     * 获取设备IP整数
     * @return devIp 设备IP整数
     */
    public Long getDevIpLong() {
        return devIpLong;
    }

    /**
     * 设置设备IP整数
     * @param devIpLong 设备IP整数
     */
    public void setDevIpLong(Long devIpLong) {
        this.devIpLong = devIpLong;
    }

    /**
     * 获取设备IP整数列表
     * @return Long[]
     */
    public Long[] getDevIpLongs() {
        return devIpLongs;
    }

    /**
     * 设置设备IP整数列表
     * @param devIpLongs Long[]
     */
    public void setDevIpLongs(Long[] devIpLongs) {
        this.devIpLongs = devIpLongs;
    }

    public Long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Long beginTime) {
        this.beginTime = beginTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public Long getSrcIpLong() {
        return srcIpLong;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    /**
     * 设置过滤源IP整数
     * @param srcIpLong 过滤源IP整数
     */
    public void setSrcIpLong(Long srcIpLong) {
        this.srcIpLong = srcIpLong;
    }

    /**
     * 获取过滤目的IP整数
     * @return dstIpLong 过滤目的IP整数
     */
    public Long getDstIpLong() {
        return dstIpLong;
    }

    /**
     * 设置过滤目的IP整数
     * @param dstIpLong 过滤目的IP整数
     */
    public void setDstIpLong(Long dstIpLong) {
        this.dstIpLong = dstIpLong;
    }

    /**
     * 获取过滤源IP列表
     * @return Long[]
     */
    public Long[] getSrcIps() {
        return srcIps;
    }

    /**
     * 设置过滤源IP列表
     * @param srcIps Long[]
     */
    public void setSrcIps(Long[] srcIps) {
        this.srcIps = srcIps;
    }

    /**
     * 获取过滤目的IP列表
     * @return Long[]
     */
    public Long[] getDstIps() {
        return dstIps;
    }

    /**
     * 设置过滤目的IP列表
     * @param dstIps Long[]
     */
    public void setDstIps(Long[] dstIps) {
        this.dstIps = dstIps;
    }

    /**
     * 获取过滤源IP整数值列表
     * @return List<IpLongModel>
     */
    public List<IpLongModel> getSrcIpLongs() {
        return srcIpLongs;
    }

    /**
     * 设置过滤源IP整数值列表
     * @param srcIpLongs List<IpLongModel>
     */
    public void setSrcIpLongs(List<IpLongModel> srcIpLongs) {
        this.srcIpLongs = srcIpLongs;
    }

    /**
     * 获取过滤目的IP整数值列表
     * @return List<IpLongModel>
     */
    public List<IpLongModel> getDstIpLongs() {
        return dstIpLongs;
    }

    /**
     * 设置过滤目的IP整数值列表
     * @param dstIpLongs List<IpLongModel>
     */
    public void setDstIpLongs(List<IpLongModel> dstIpLongs) {
        this.dstIpLongs = dstIpLongs;
    }

    /**
     * 获取过滤下一跳地址整数值列表
     * @return List<IpLongModel>
     */
    public List<IpLongModel> getFilterSrcIps() {
        return filterSrcIps;
    }

    /**
     * 设置过滤下一跳地址整数值列表
     * @param filterSrcIps List<IpLongModel>
     */
    public void setFilterSrcIps(List<IpLongModel> filterSrcIps) {
        this.filterSrcIps = filterSrcIps;
    }

    /**
     * 获取过滤目的地址整数值列表
     * @return List<IpLongModel>
     */
    public List<IpLongModel> getFilterDstIps() {
        return filterDstIps;
    }

    /**
     * 设置过滤目的地址整数值列表
     * @param filterDstIps List<IpLongModel>
     */
    public void setFilterDstIps(List<IpLongModel> filterDstIps) {
        this.filterDstIps = filterDstIps;
    }

    /**
     * 获取过滤服务列表
     * @return List<ServiceModel>
     */
    public List<ServiceModel> getServices() {
        return services;
    }

    /**
     * 设置服务列表
     * @param services List<ServiceModel>
     */
    public void setServices(List<ServiceModel> services) {
        this.services = services;
    }

    /**
     * 获取端口
     * @return dstPort 端口
     */
    public Integer getDstPort() {
        return dstPort;
    }

    /**
     * 设置端口
     * @param dstPort 端口
     */
    public void setDstPort(Integer dstPort) {
        this.dstPort = dstPort;
    }

    /**
     * 获取入接口数组
     * @return String[]
     */
    public String[] getInbounds() {
        return inbounds;
    }

    /**
     * 设置入接口数组
     * @param inbounds String[]
     */
    public void setInbounds(String[] inbounds) {
        this.inbounds = inbounds;
    }

    /**
     * 获取出接口数组
     * @return String[]
     */
    public String[] getOutbounds() {
        return outbounds;
    }

    /**
     * 设置出接口数组
     * @param outbounds  String[]
     */
    public void setOutbounds(String[] outbounds) {
        this.outbounds = outbounds;
    }

    /**
     * Primitive int, so an unset sequence reads as 0.
     */
    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public Integer getProtocol() {
        return protocol;
    }

    public void setProtocol(Integer protocol) {
        this.protocol = protocol;
    }

    public IpLongModel getSrcIpLongModel() {
        return srcIpLongModel;
    }

    public void setSrcIpLongModel(IpLongModel srcIpLongModel) {
        this.srcIpLongModel = srcIpLongModel;
    }

    public IpLongModel getDstIpLongModel() {
        return dstIpLongModel;
    }

    public void setDstIpLongModel(IpLongModel dstIpLongModel) {
        this.dstIpLongModel = dstIpLongModel;
    }

    public String[] getPolicyIds() {
        return policyIds;
    }

    public void setPolicyIds(String[] policyIds) {
        this.policyIds = policyIds;
    }

    public Integer getGatherMaskBit() {
        return gatherMaskBit;
    }

    public void setGatherMaskBit(Integer gatherMaskBit) {
        this.gatherMaskBit = gatherMaskBit;
    }

    /**
     * Boxed Boolean, which may be null. Check before unboxing.
     */
    public Boolean getIsInternet() {
        return isInternet;
    }

    /**
     * The parameter is named internet so the bare field name assigns the field. Renaming the
     * parameter to isInternet would turn this into a self-assignment of the parameter, leaving the
     * field unchanged.
     */
    public void setIsInternet(Boolean internet) {
        isInternet = internet;
    }

    public int getSuggestCount() {
        return suggestCount;
    }

    public void setSuggestCount(int suggestCount) {
        this.suggestCount = suggestCount;
    }

    /**
     * Same getIs naming as getIsDelete, so introspection sees the property isDevLog.
     */
    public boolean getIsDevLog() {
        return isDevLog;
    }

    public void setIsDevLog(boolean isDevLog) {
        this.isDevLog = isDevLog;
    }

    public List<NodeEntity> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<NodeEntity> nodeList) {
        this.nodeList = nodeList;
    }

    public List<InterfacesRO> getInterfaces() {
        return interfaces;
    }

    public void setInterfaces(List<InterfacesRO> interfaces) {
        this.interfaces = interfaces;
    }

    /**
     * 获取开始时间
     */
    public Date getTaskStartTime() {
        return taskStartTime;
    }

    /**
     * 设置开始时间
     * @param taskStartTime 开始时间
     */
    public void setTaskStartTime(Date taskStartTime) {
        this.taskStartTime = taskStartTime;
    }

    /**
     * 获取结束时间
     */
    public Date getTaskEndTime() {
        return taskEndTime;
    }

    /**
     * 设置结束时间
     * @param taskEndTime 结束时间
     */
    public void setTaskEndTime(Date taskEndTime) {
        this.taskEndTime = taskEndTime;
    }

    /**
     * 获取数据开始时间(以使用来显示)
     */
    public Date getSuggestStartTime() {
        return suggestStartTime;
    }

    /**
     * 设置数据开始时间(以使用来显示)
     * @param suggestStartTime 数据开始时间
     */
    public void setSuggestStartTime(Date suggestStartTime) {
        this.suggestStartTime = suggestStartTime;
    }

    /**
     * 获取数据结束时间(以使用来显示)
     */
    public Date getSuggestEndTime() {
        return suggestEndTime;
    }

    /**
     * 设置数据结束时间(以使用来显示)
     * @param suggestEndTime 数据结束时间
     */
    public void setSuggestEndTime(Date suggestEndTime) {
        this.suggestEndTime = suggestEndTime;
    }

    public String getLogCenterUniqueNames() {
        return logCenterUniqueNames;
    }

    public void setLogCenterUniqueNames(String logCenterUniqueNames) {
        this.logCenterUniqueNames = logCenterUniqueNames;
    }

    public String[] getLogCenters() {
        return logCenters;
    }

    public void setLogCenters(String[] logCenters) {
        this.logCenters = logCenters;
    }
}
