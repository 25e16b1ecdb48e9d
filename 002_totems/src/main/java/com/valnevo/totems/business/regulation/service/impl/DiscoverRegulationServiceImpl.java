/*
 * Implements rule storage and device reclassification on top of two MyBatis mappers and a Dozer
 * mapper that copies fields between entities and DTOs. Create, update and delete run in
 * transactions that roll back on any exception. Listing relies on PageHelper, which pages the
 * first query the current thread issues after startPage. Reclassification loads the devices once,
 * then queues one task per rule on the reRegExecutor pool; each task compares that shared device
 * list with its own rule and writes matching devices back through the device mapper.
 */
package com.valnevo.totems.business.regulation.service.impl;

import com.valnevo.totems.business.device.dao.mysql.DiscoverDeviceMapper;
import com.valnevo.totems.business.device.dto.DiscoverDeviceDTO;
import com.valnevo.totems.business.device.entity.DiscoverDevice;
import com.valnevo.totems.business.regulation.dao.mysql.DiscoverRegulationMapper;
import com.valnevo.totems.business.regulation.dto.DiscoverRegulationDTO;
import com.valnevo.totems.business.regulation.entity.DiscoverRegulation;
import com.valnevo.totems.business.regulation.service.DiscoverRegulationService;
import com.valnevo.totems.common.ReturnResult;
import com.valnevo.totems.common.executor.ExecutorDto;
import com.valnevo.totems.common.executor.ExtendedRunnable;
import com.valnevo.totems.discover.common.utils.CurrentTimeUtils;
import com.valnevo.totems.discover.common.utils.IdGenerator;
import com.valnevo.totems.discover.common.utils.NameUtils;
import com.alibaba.fastjson.JSONObject;
import com.github.dozermapper.core.Mapper;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Service
public class DiscoverRegulationServiceImpl implements DiscoverRegulationService {

    private static final Logger log = LoggerFactory.getLogger(DiscoverRegulationServiceImpl.class);

    @Autowired
    private DiscoverRegulationMapper discoverRegulationMapper;

    @Autowired
    private DiscoverDeviceMapper deviceMapper;

    @Autowired
    @Qualifier(value = "reRegExecutor")
    private Executor reRegExecutor;

    @Autowired
    private Mapper dozerMapper;

    @Override
    public ReturnResult getDiscoverRegulationList(String title, Integer currentPage, Integer pageSize) {
        // Must come directly before the mapper call, since PageHelper pages only the next query on
        // this thread.
        PageHelper.startPage(currentPage, pageSize);
        List<DiscoverRegulation> list = discoverRegulationMapper.listPageByCondition(title);
        // Wrapping the query result gives the total row count and page count; for example, 45 rows
        // with pageSize 20 give 3 pages.
        PageInfo<DiscoverRegulation> page1 = new PageInfo<DiscoverRegulation>(list);
        List<DiscoverRegulationDTO> dtoList = new ArrayList<>();
        if(list != null && !list.isEmpty()) {
            for(DiscoverRegulation regulation : list) {
                DiscoverRegulationDTO dto = new DiscoverRegulationDTO();
                dozerMapper.map(regulation, dto);
                dtoList.add(dto);
            }
        }
        // The DTO list is a plain list with no paging data, so the total and page count are copied
        // from page1.
        PageInfo<DiscoverRegulationDTO> pageInfo = new PageInfo<>(dtoList);
        pageInfo.setTotal(page1.getTotal());
        pageInfo.setPages(page1.getPages());
        ReturnResult result = ReturnResult.SUCCESS;
        result.setContent(pageInfo);
        return result;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public ReturnResult addDiscoverRegulation(DiscoverRegulationDTO dto) {
        ReturnResult resultData = checkRegulationDTO(dto);
        if (resultData.getCode() != 200) {
            return resultData;
        }
        // Titles act as unique keys, so a create that reuses a title fails with code 500 before
        // any insert.
        DiscoverRegulation existRegulation = discoverRegulationMapper.getRegulationByTitle(dto.getTitle());
        if(existRegulation != null){
            return new ReturnResult<>(500, "规则名称重复");
        }
        DiscoverRegulation regulation = new DiscoverRegulation();
        dozerMapper.map(dto, regulation);
        // The uuid and creation date are set on the server after mapping, which replaces any
        // values the DTO carried.
        regulation.setUuid(IdGenerator.uuid());
        regulation.setCreateDate(new Date());
        int insertResult = discoverRegulationMapper.insertSelective(regulation);
        if (insertResult < 1) {
            return new ReturnResult<>(500, "规则设置失败");
        }
        resultData = ReturnResult.SUCCESS;
        resultData.setContent(regulation);
        return resultData;
    }

    private ReturnResult checkRegulationDTO(DiscoverRegulationDTO dto) {

        return ReturnResult.SUCCESS;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public ReturnResult deleteDiscoverRegulationByIds(String ids){
        if(StringUtils.isEmpty(ids)) {
            return new ReturnResult<>(500, "参数不能为空");
        }
        log.info("删除规则，入参ids:{}", ids);
        // Each element is parsed with Integer.valueOf, so a non-numeric part such as " 2" throws.
        // The rollback then undoes deletions already made in this call.
        String[] arr = ids.split(",");
        for(String idStr : arr) {
            Integer id = Integer.valueOf(idStr);
            DiscoverRegulation regulation = discoverRegulationMapper.selectByPrimaryKey(id);
            // Unknown ids are logged and skipped instead of failing the whole request.
            if(regulation == null) {
                log.warn("根据id:{}查询规则为空", id);
                continue;
            }
            discoverRegulationMapper.deleteByPrimaryKey(id);
        }
        return ReturnResult.SUCCESS;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public ReturnResult updateDiscoverRegulation(DiscoverRegulationDTO dto){
        ReturnResult resultData = checkRegulationDTO(dto);
        if (resultData.getCode() != 200) {
            return resultData;
        }
        if(StringUtils.isEmpty(dto.getUuid())) {
            return new ReturnResult<>(500, "参数uuid不能为空");
        }
        DiscoverRegulation regulation = discoverRegulationMapper.getRegulationByUuid(dto.getUuid());
        if(regulation == null) {
            return new ReturnResult<>(500, "规则不存在");
        }
        // Kept before the mapping because copying the DTO onto the entity can replace id.
        // Restoring it makes the update target the row that was found by uuid.
        int id = regulation.getId();
        dozerMapper.map(dto, regulation);
        regulation.setId(id);
        // The selective update writes only the non-null fields of the merged entity.
        int updateResult = discoverRegulationMapper.updateByPrimaryKeySelective(regulation);

        if (updateResult < 1) {
            return new ReturnResult<>(500, "编辑规则失败");
        }
        return ReturnResult.SUCCESS;
    }

    @Override
    public ReturnResult getDiscoverRegulationByUuid(String uuid){
        if(StringUtils.isEmpty(uuid)) {
            return new ReturnResult<>(500, "参数不能为空");
        }
        DiscoverRegulation regulation = discoverRegulationMapper.getRegulationByUuid(uuid);
        if(regulation == null) {
            return new ReturnResult<>(500, "规则不存在");
        }
        // The rule entity is wrapped under the key "regulation" rather than mapped to a DTO.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("regulation", regulation);
        ReturnResult result = ReturnResult.SUCCESS;
        result.setContent(jsonObject);
        return result;
    }

    @Override
    public List<DiscoverRegulationDTO> listAllRegulation() {
        // No startPage precedes this call, so every rule is returned.
        List<DiscoverRegulation> list = discoverRegulationMapper.listPageByCondition(null);
        List<DiscoverRegulationDTO> dtoList = new ArrayList<>();
        if(!list.isEmpty()) {
            for(DiscoverRegulation regulation : list) {
                DiscoverRegulationDTO dto = new DiscoverRegulationDTO();
                dozerMapper.map(regulation, dto);
                dtoList.add(dto);
            }
        }
        return dtoList;
    }

    @Override
    public ReturnResult reRegDevices(){
        // Filter value "2" passed as the device-type-handler list; the twelve positional arguments
        // follow the signature of selectByCondition.
        List<String> deviceTypeHandlerList = new ArrayList<>();
        deviceTypeHandlerList.add("2");
        List<DiscoverDeviceDTO> deviceList = deviceMapper.selectByCondition(
                null, null, deviceTypeHandlerList, null,
                null, null, null, null,
                null, null, null, null);

        //获取所有规则
        List<DiscoverRegulation> regList = discoverRegulationMapper.listPageByCondition(null);
        // Each rule gets its own task, so rules are matched in parallel against the same device
        // DTO instances loaded above.
        if(regList != null && !regList.isEmpty()) {
            for(DiscoverRegulation reg : regList) {
                // Task id is the rule uuid plus "_" plus the time in milliseconds from
                // uniqueCurrentTimeMS.
                String executorDtoId = reg.getUuid() + "_" + CurrentTimeUtils.uniqueCurrentTimeMS();
                reRegExecutor.execute(new ExtendedRunnable(new ExecutorDto(executorDtoId, "", "", new Date())) {
                    @Override
                    protected void start() throws InterruptedException, Exception {
                        if(deviceList != null && !deviceList.isEmpty()) {
                            for(DiscoverDeviceDTO deviceDTO : deviceList) {
                                String systemInfo = deviceDTO.getElseInfo();
                                // Devices with no stored system information cannot match either
                                // test and are skipped.
                                if(StringUtils.isEmpty(systemInfo)) {
                                    continue;
                                }
                                boolean hit = false;
                                // 匹配 OBJECTid
                                if(!StringUtils.isEmpty(reg.getObjectId())) {
                                    // Takes the text between "sysObjectID=" and ", sysUpTime=";
                                    // with "sysObjectID=X, sysUpTime=Y" this yields X, which must
                                    // equal the rule's objectId exactly.
                                    String objectId = NameUtils.subString(systemInfo, "sysObjectID=", ", sysUpTime=");
                                    if(objectId.equals(reg.getObjectId())) {
                                        hit = true;
                                    }
                                }

                                // 系统信息包含规则关键字
                                if(!hit && !StringUtils.isEmpty(reg.getRegex()) && systemInfo.contains(reg.getRegex())) {
                                    hit = true;
                                }

                                if(hit) {
                                    deviceDTO.setDiscoverRegulationUuid(reg.getUuid());
                                    deviceDTO.setVendorId(reg.getVendorId());
                                    deviceDTO.setVendorName(reg.getVendorName());
                                    deviceDTO.setDeviceType(reg.getDeviceType());
                                    // On a match, the device's handler value changes from the 2
                                    // used for selection to 3, and the rule's vendor, type and
                                    // description are copied onto the device.
                                    deviceDTO.setDeviceTypeHandler(3);
                                    deviceDTO.setDeviceModel(reg.getDescription());

                                    DiscoverDevice device = new DiscoverDevice();
                                    dozerMapper.map(deviceDTO, device);
                                    device.setModifiedDate(new Date());
                                    // The DTO is mapped to an entity and saved with a fresh
                                    // modified date through a selective update.
                                    deviceMapper.updateByPrimaryKeySelective(device);
                                }
                            }
                        }

                    }
                });
            }
        }
        // Returns as soon as the tasks are queued, so the caller receives success before any
        // device has been updated.
        return ReturnResult.SUCCESS;
    }
}
