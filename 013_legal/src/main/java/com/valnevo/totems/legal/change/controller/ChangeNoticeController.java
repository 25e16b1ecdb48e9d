/*
 * Handles listing, creating, reading, updating, deleting and status toggling of change notices
 * under /change/notice, and each handler delegates to ChangeNoticeService. The save and update
 * handlers pass the body and the Spring Security Authentication to the inherited validatorParam.
 * They then stamp the caller's name onto the DTO, so the acting user comes from the login and not
 * from the request. Handler bodies run inside try/catch: an IllegalArgumentException, where it is
 * caught separately, becomes a -1 result carrying its message, and any other Exception becomes a
 * -1 result with a fixed text. Failures thrown inside a body therefore reach the client as a
 * TotemsReturnT rather than as an HTTP error.
 */
package com.valnevo.totems.legal.change.controller;

import com.valnevo.totems.common.TotemsReturnT;
import com.valnevo.totems.common.mapper.TotemsJsonMapper;
import com.valnevo.totems.legal.change.dto.SaveChangeNoticeDTO;
import com.valnevo.totems.legal.change.dto.SearchChangeNoticeListPageDTO;
import com.valnevo.totems.legal.change.dto.UpdateChangeNoticeDTO;
import com.valnevo.totems.legal.change.service.ChangeNoticeService;
import com.valnevo.totems.legal.change.vo.ChangeNoticeDeviceVO;
import com.valnevo.totems.legal.change.vo.ChangeNoticeListVO;
import com.valnevo.totems.legal.common.BaseController;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 变更通知业务类
 */
@Api(tags = "变更通知")
@RestController
@RequestMapping("/change/notice")
public class ChangeNoticeController extends BaseController {

    /**
     * 日志
     */
    private static final Logger log = LoggerFactory.getLogger(ChangeNoticeController.class);

    /**
     * 变更通知类
     */
    @Resource
    private ChangeNoticeService changeNoticeService;

    /**
     * 查询变更通知列表
     * @param searchChangeNoticeListPageDTO
     * @return
     */
    @ApiOperation(value = "查询变更通知列表", httpMethod = "POST", nickname = "dev")
    @PostMapping(value = "/listByPage")
    public TotemsReturnT<PageInfo<ChangeNoticeListVO>> listChangeNotice(@ApiParam(name = "searchChangeNoticeListPageDTO", required = true, value = "查询变更通知信息") @RequestBody SearchChangeNoticeListPageDTO searchChangeNoticeListPageDTO) {
        try{
            // Both debug lines build their JSON text even when debug logging is off, because
            // method arguments are evaluated before the logger checks its level.
            log.debug("查询变更通知列表START{}", TotemsJsonMapper.toJson(searchChangeNoticeListPageDTO));
            // Validation is called explicitly in the body rather than through @Valid. If it throws
            // IllegalArgumentException, the message reaches the client through the first catch.
            validatorParam(searchChangeNoticeListPageDTO);

            PageInfo<ChangeNoticeListVO> legalInfoResultVOPageInfo = changeNoticeService.listChangeNoticeForPage(searchChangeNoticeListPageDTO);

            log.debug("查询变更通知列表END{}", TotemsJsonMapper.toJson(legalInfoResultVOPageInfo));
            return  new TotemsReturnT<PageInfo<ChangeNoticeListVO>>(legalInfoResultVOPageInfo);
        }catch (IllegalArgumentException e){
            log.error("查询变更通知列表参数校验异常",e);
            // The exception message goes back to the client verbatim, with code -1.
            return  new TotemsReturnT<PageInfo<ChangeNoticeListVO>>(-1,e.getMessage());
        }catch (Exception e){
            log.error("查询变更通知列表异常",e);
            // Other failures keep their detail out of the response, and only the log keeps the
            // stack trace.
            return  new TotemsReturnT<PageInfo<ChangeNoticeListVO>>(-1,"unknow-error");
        }
    }

    /**
     * 添加变更通知
     * @param saveChangeNoticeDTO
     * @param authentication
     * @return
     */
    @ApiOperation(value = "添加变更通知", httpMethod = "POST", nickname = "dev")
    @PostMapping(value = "/save")
    public TotemsReturnT<String> saveLegalRule(@ApiParam(name = "saveChangeNoticeDTO", required = true, value = "保存变更通知信息") @RequestBody SaveChangeNoticeDTO saveChangeNoticeDTO, @NotNull(message = "认证时authentication不能为空")Authentication authentication){
        try {
            log.debug("添加变更通知START{}", TotemsJsonMapper.toJson(saveChangeNoticeDTO));
            // The body is checked before the Authentication, and the Authentication before
            // getName, so the name is read only after both checks pass.
            validatorParam(saveChangeNoticeDTO);
            validatorParam(authentication);
            String name = authentication.getName();
            // The creator is taken from the logged-in principal and overwrites any createUser
            // value the client sent.
            saveChangeNoticeDTO.setCreateUser(name);
            // The returned count is only logged, and success is reported whatever its value.
            int i = changeNoticeService.saveChangeNotice(saveChangeNoticeDTO);
            log.debug("添加变更通知成功END{}", i);
            return TotemsReturnT.SUCCESS;
        } catch (IllegalArgumentException e) {
            log.error("添加变更通知参数校验异常", e);
            return new TotemsReturnT<String>(-1,e.getMessage());
        } catch (Exception e) {
            log.error("添加变更通知系统异常", e);
            return new TotemsReturnT<String>(-1,"unknow-error");
        }
    }

    /**
     * 查询单个变更通知
     * @param uuid
     * @return
     */
    @ApiOperation(value = "查询单个变更通知", httpMethod = "POST", nickname = "dev")
    @PostMapping(value = "/searchByUuid")
    public TotemsReturnT<ChangeNoticeListVO> searchChangeNoticeByUuid(@ApiParam(name = "uuid", required = true, value = "变更通知UUID") @RequestParam("uuid") String uuid){
        try {
            log.debug("查询变更通知START{}", uuid);
            // uuid reaches the service unchecked; an IllegalArgumentException raised there takes
            // the message branch below.
            ChangeNoticeListVO changeNoticeVO = changeNoticeService.getChangeNoticeByUuid(uuid);
            log.debug("查询变更通知END{}", TotemsJsonMapper.toJson(changeNoticeVO));
            return new TotemsReturnT<ChangeNoticeListVO>(changeNoticeVO);
        } catch (IllegalArgumentException e) {
            log.error("查询变更通知参数校验异常",e);
            return  new TotemsReturnT<ChangeNoticeListVO>(-1,e.getMessage());
        } catch (Exception e) {
            log.error("查询变更通知异常",e);
            return  new TotemsReturnT<ChangeNoticeListVO>(-1,"unknow-error");
        }
    }

    /**
     * 修改变更通知
     * @param updateChangeNoticeDTO
     * @param authentication
     * @return
     */
    @ApiOperation(value = "修改变更通知", httpMethod = "POST", nickname = "dev")
    @PostMapping(value = "/update")
    public TotemsReturnT<String> updateChangeNotice(@ApiParam(name = "updateChangeNoticeDTO", required = true, value = "修改变更通知信息") @RequestBody UpdateChangeNoticeDTO updateChangeNoticeDTO, @NotNull(message = "认证时authentication不能为空")Authentication authentication) {
        try {
            log.debug("修改变更通知START{}", TotemsJsonMapper.toJson(updateChangeNoticeDTO));
            validatorParam(updateChangeNoticeDTO);
            validatorParam(authentication);
            String name = authentication.getName();
            // As in save, the caller's name replaces any lastUpdateUser value from the body, and
            // it is set only after both checks.
            updateChangeNoticeDTO.setLastUpdateUser(name);
            // As in save, the count is only logged and does not change the response.
            int i = changeNoticeService.updateChangeNotice(updateChangeNoticeDTO);
            log.debug("修改变更通知成功END{}", i);
            return TotemsReturnT.SUCCESS;
        } catch (IllegalArgumentException e) {
            log.error("修改变更通知参数校验异常", e);
            return new TotemsReturnT<String>(-1,e.getMessage());
        } catch (Exception e) {
            log.error("修改变更通知系统异常", e);
            return new TotemsReturnT<String>(-1,"unknow-error");
        }
    }

    /**
     * 删除变更通知
     * @param uuids
     * @return
     */
    @ApiOperation(value = "删除变更通知", httpMethod = "POST", nickname = "dev")
    @PostMapping(value = "/delete")
    public TotemsReturnT<String> deleteChangeNotice(@ApiParam(name = "uuids", required = true, value = "变更通知UUID") @RequestParam("uuids") String[] uuids) {
        try {
            // Spring binds uuids from repeated uuids parameters or from a comma-separated value,
            // so uuids=a,b gives a two-element array, which goes to the service as it is.
            log.debug("删除变更通知START{}", TotemsJsonMapper.toJson(uuids));
            int i = changeNoticeService.deleteChangeNotice(uuids);
            log.debug("删除变更通知成功END{}", i);
            // Success does not depend on the count i, so uuids that matched nothing are not
            // reported back to the caller.
            return TotemsReturnT.SUCCESS;
        } catch (IllegalArgumentException e) {
            log.error("删除变更通知参数校验异常", e);
            return new TotemsReturnT<String>(-1,e.getMessage());
        } catch (Exception e) {
            log.error("删除变更通知系统异常", e);
            return new TotemsReturnT<String>(-1,"unknow-error");
        }
    }

    /**
     * 获取关联设备
     * 查询全部设备，已选中设备checkMark=true
     * @param uuid
     * @return
     */
    @ApiOperation(value = "获取关联设备，查询全部设备，已选中设备checkMark=true", httpMethod="POST", nickname = "dev")
    @PostMapping(value = "/searchDevice")
    public TotemsReturnT searchChangeNoticeDevice(@ApiParam(name = "uuid", required = false, value = "变更通知UUID") @RequestParam("uuid") String uuid) {
        // @RequestParam defaults to required, so Spring rejects a request without uuid before this
        // body runs.
        try {
            log.debug("查询变更通知设备START{}", uuid);
            List<ChangeNoticeDeviceVO> changeNoticeDeviceVOList = changeNoticeService.getChangeNoticeDeviceByUuid(uuid);
            log.debug("查询变更通知设备成功END{}", changeNoticeDeviceVOList);
            // The raw TotemsReturnT return type lets the success path carry a device list while
            // the error path carries a String payload.
            return new TotemsReturnT<List<ChangeNoticeDeviceVO>>(changeNoticeDeviceVOList);
        } catch (Exception e) {
            // There is only the generic catch here, so even an IllegalArgumentException comes back
            // as the fixed error text.
            log.error("查询变更通知设备系统异常", e);
            return new TotemsReturnT<String>(-1,"unknow-error");
        }
    }

    /**
     * 修改变更通知状态
     * @param uuid
     * @param status
     * @param authentication
     * @return
     */
    @ApiOperation(value = "修改变更通知状态", httpMethod = "POST", nickname = "dev")
    @ApiImplicitParams({
            // These entries only feed the API documentation; the actual binding comes from the
            // @RequestParam annotations on the method.
            @ApiImplicitParam(paramType = "query", name = "uuid", value = "变更通知UUID", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "status", value = "状态（0关闭，1开启）", required = true, dataType = "Integer")
            })
    @PostMapping(value = "/updateStatus")
    public TotemsReturnT<String> updateChangeNoticeStatus(@RequestParam("uuid") String uuid, @RequestParam("status") int status, @NotNull(message = "认证时authentication不能为空")Authentication authentication) {
        // status is a primitive int, so a missing or non-numeric status fails binding before this
        // body runs.
        try {
            log.debug("修改变更通知状态START{}",  "uuid:" + uuid + ",status:" + status);
            // Only the Authentication is validated here. uuid and status reach the service
            // unchecked, for example status=5 is passed through as it is.
            validatorParam(authentication);
            // Here the caller's name goes to the service as a separate argument, not on a DTO.
            int i = changeNoticeService.updateChangeNoticeStatus(uuid, status, authentication.getName());
            log.debug("修改变更通知状态成功END{}", i);
            return TotemsReturnT.SUCCESS;
        } catch (IllegalArgumentException e) {
            log.error("修改变更通知状态参数校验异常", e);
            return new TotemsReturnT<String>(-1,e.getMessage());
        } catch (Exception e) {
            log.error("修改变更通知状态系统异常", e);
            return new TotemsReturnT<String>(-1,"unknow-error");
        }
    }

}
