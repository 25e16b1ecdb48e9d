/*
 * Serves layer management over HTTP under /layerInfo, with each handler passing its parameters to
 * LayerInfoService and wrapping the result with BaseController helpers: getDataTable for lists,
 * and toAjax or AjaxResult for writes. Every write handler treats a service result of 0 as success
 * and any other value as failure when it writes a business log, and the log is written before the
 * response is built. Class-level @Validated makes the @NotNull parameter checks take effect, so a
 * missing required parameter is rejected before the service is called.
 */
package com.valnevo.totems.layer.controller;

import com.valnevo.data.totems.log.client.LogClientSimple;
import com.valnevo.data.totems.log.common.enums.BusinessLogType;
import com.valnevo.data.totems.log.common.enums.LogLevel;
import com.valnevo.totems.common.web.controller.BaseController;
import com.valnevo.totems.common.web.domain.AjaxResult;
import com.valnevo.totems.common.web.domain.TableDataInfo;
import com.valnevo.totems.layer.domain.LayerInfoDO;
import com.valnevo.totems.layer.dto.LayerInfoDTO;
import com.valnevo.totems.layer.dto.LayerJsonObjectDTO;
import com.valnevo.totems.layer.service.LayerInfoService;
import com.valnevo.totems.layer.vo.LayerJsonObjectVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.annotation.Resource;
import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 图层的基本信息 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/layerInfo")
@Api("图层的相关接口")
@Validated
public class LayerInfoController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(LayerInfoController.class);

    @Resource
    LayerInfoService layerInfoService;

    /**
     * Receives every business-log entry written here; the level is always INFO and the type always
     * SYNTHESIZE_CONFIGURE, and only the message text varies.
     */
    @Resource
    private LogClientSimple logClientSimple;

    /**
     * 获取图层的基本信息列表
     *
     * @return TableDataInfo
     * @throws Exception
     */
    @GetMapping("/GET/listLayers")
    @ApiOperation("获取图层的基本信息列表")
    @ApiImplicitParams({
            // Documents the sort query parameter for Swagger, with the column names it accepts;
            // the handler has no separate sort argument.
            @ApiImplicitParam(name="sort", value="layer_id,created_time,modified_time", dataType = "String",paramType = "query")
    })
    public TableDataInfo listLayers(LayerInfoDTO layerInfoDTO) throws Exception{
        LayerInfoDO layerInfoDO = new LayerInfoDO();
        // Copies same-named properties from the request DTO onto the DO that the service queries
        // with; a DTO property with no matching DO property is dropped.
        BeanUtils.copyProperties(layerInfoDTO,layerInfoDO);
        // startPage runs after the copy and immediately before listLayers, so the paging setup
        // sits next to the one query whose list getDataTable then wraps.
        startPage();
        return getDataTable(layerInfoService.listLayers(layerInfoDO));
    }

    /**
     * 获取单个图层的详细信息
     *
     * @param layerUuid
     * @return LayerJsonObjectVO
     * @throws Exception
     */
    @GetMapping("/GET/getLayerByUuid")
    @ApiOperation("获取单个图层的详细信息")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name="layerUuid", value="图层uuid", required = true, dataType = "string", paramType = "query"),
    })
    public LayerJsonObjectVO getLayerById(@NotNull String layerUuid) throws Exception{
       // The service's VO is returned directly as the response body, with no AjaxResult wrapper.
       return layerInfoService.getLayerById(layerUuid);
    }

    /**
     * 修改图层名字
     * @param layerUuid
     * @param layerName
     * @return AjaxResult
     * @throws Exception
     */
    @PostMapping("/POST/editLayer")
    @ApiOperation("修改图层名字")
    public AjaxResult editLayer(@ApiParam("图层uuid") @NotNull String layerUuid,
                                  @ApiParam("图层名字") @NotNull String layerName) throws Exception{
      int result = layerInfoService.editLayer(layerUuid,layerName);
        if(result == 0){
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "图层名字被修改为"+layerName+"成功");
        }else {
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "图层名字被修改为"+layerName+"失败");
        }
        // This check runs after logging, so a result of 1 is first logged as a failure and then
        // answered with the name-too-long error instead of toAjax. For example, 1 gives that
        // error, while 2 is logged as a failure and goes to toAjax(2).
        if(result==1){
            return AjaxResult.error("图层名称过长");
        }

      return toAjax(result);
    }

    /**
     * 修改图层组织机构
     * @param layerUuids
     * @param branchLevel
     * @return AjaxResult
     * @throws Exception
     */
    @PostMapping("/POST/editLayerBranch")
    @ApiOperation("修改图层组织机构")
    @ApiImplicitParams({
            // layerUuids arrives as one comma-separated string and is handed to the service
            // unsplit, so the individual uuids are separated there.
            @ApiImplicitParam(name="layerUuids", value="多个图层Uuid，中间用逗号分隔", required = true, dataType = "String", paramType = "query"),
            @ApiImplicitParam(name="branchLevel", value="组织机构", required = true, dataType = "String", paramType = "query")
    })

    public AjaxResult editLayerBranch(@NotNull String layerUuids, @NotNull String branchLevel) throws Exception{
      int result = layerInfoService.editLayerBranch(layerUuids,branchLevel);
        if(result == 0){
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "图层机构被修改为"+branchLevel+"成功");
        }else {
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "图层机构被修改为"+branchLevel+"失败");
        }
      return  toAjax(result);
    }

    /**
     * 图层详细信息的新增和保存
     * @param layerJsonObjectDTO
     * @return AjaxResult
     * @throws Exception
     */
    @PostMapping("/POST/saveLayer")
    @ApiOperation("图层详细信息的新增和保存")
    public AjaxResult saveLayer(@RequestBody LayerJsonObjectDTO layerJsonObjectDTO) throws Exception{
        // The save runs first; the branch below is then chosen from the DTO's layerUuid, where
        // null means a new layer and any other value means an edit of an existing one.
        int result = layerInfoService.saveLayer(layerJsonObjectDTO);

        if(layerJsonObjectDTO.getLayerUuid() == null){
            if(result == 0){
                //新增成功后，获取当前新增成功的图层信息
                LayerInfoDO layerInfo = layerInfoService.getLatestLayer();
                logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "新增图层" + layerJsonObjectDTO.getName() + "成功");
                // Only a successful create attaches the fetched layer under the data key; a failed
                // create, and every edit, falls through to the plain toAjax(result) at the end.
                AjaxResult ajaxResult = toAjax(result);
                ajaxResult.put("data",layerInfo);
                return ajaxResult;
            }else {
                logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "新增图层" + layerJsonObjectDTO.getName() + "失败");
            }
        }else{
            if(result == 0){
                logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "修改图层" + layerJsonObjectDTO.getName() + "成功");
            }else {
                logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "修改图层" + layerJsonObjectDTO.getName() + "失败");
            }
        }
        return toAjax(result);
    }

    /**
     * 删除图层
     * @param layerUuids
     * @return AjaxResult
     * @throws Exception
     */
    @PostMapping("/DELETE/layers")
    @ApiOperation("删除图层")
    @ApiImplicitParams({
            // The comma-separated uuid list is documented as a form parameter and, as in
            // editLayerBranch, is passed whole to the service.
            @ApiImplicitParam(name="layerUuids", value="多个图层Uuid，中间用逗号分隔", required = true, dataType = "String", paramType = "form")
    })
    public AjaxResult deleteLayer(@NotNull String layerUuids) throws Exception{
        int result = layerInfoService.deleteLayer(layerUuids);
        if(result == 0){
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "删除图层成功");
        }else {
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "删除图层失败");
        }
        return toAjax(result);
    }

    /**
     * 设置默认图层
     * @param layerUuid
     * @return AjaxResult
     * @throws Exception
     */
    @PostMapping("/PUT/defaultLayer")
    @ApiOperation("设置默认图层")
    @ApiImplicitParams({
            @ApiImplicitParam(name="layerUuid", value="默认图层的uuid", required = true, dataType = "String", paramType = "form")
    })
    public AjaxResult setDefaultLayer(@NotNull String layerUuid) throws Exception{
        int result = layerInfoService.setDefaultLayer(layerUuid);
        if(result == 0){
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "设置默认图层成功");
        }else {
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "设置默认图层失败");
        }
        return  toAjax(result);
    }

    /**
     * 组织机构设置默认图层
     * @param layerUuid
     * @return AjaxResult
     */
    @PostMapping("/PUT/branchDefaultLayer")
    @ApiOperation("设置组织机构默认图层")
    @ApiImplicitParams({
            // Both parameters are documented as query parameters. The log texts are the same as in
            // setDefaultLayer, so the business log does not distinguish branch defaults from the
            // global default.
            @ApiImplicitParam(name = "layerUuid", value = "组织机构默认图层的uuid", required = true, dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "branchLevel", value = "组织机构", required = true, dataType = "String", paramType = "query")})
    public AjaxResult setBranchDefaultLayer(@NotNull String layerUuid,@NotNull String branchLevel) throws Exception{
        int result = layerInfoService.setBranchDefaultLayer(layerUuid,branchLevel);
        if(result == 0){
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "设置默认图层成功");
        }else {
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "设置默认图层失败");
        }
        return  toAjax(result);
    }

    /**
     * 获取默认图层的详细信息
     *
     * @return LayerJsonObjectVO
     * @throws Exception
     */
    @GetMapping({"/GET/defaultLayer", "/GET/defaultLayer/{layerUuid}"})
    @ApiOperation("获取默认图层的详细信息")
    public LayerJsonObjectVO getDefaultLayer(@PathVariable(required = false) String layerUuid) throws Exception {
        // Two paths map here. On /GET/defaultLayer the optional path variable is absent and
        // layerUuid reaches the service as null, while /GET/defaultLayer/{layerUuid} passes the
        // given uuid.
        return layerInfoService.getDefaultLayer(layerUuid);
    }

    /**
     * 通过图层uuid和子网uuid获得关联的节点
     *
     * @param layerUuid
     * @param subnetUuid
     * @return TableDataInfo
     * @throws Exception
     */
    @GetMapping("/GET/layer/subnet/nodes")
    @ApiOperation("通过图层uuid和子网uuid获得关联的节点")
    public TableDataInfo listNodeByLayerAndSubnet(@ApiParam("图层uuid") @NotNull String layerUuid,
                                                  @ApiParam("子网uuid") @NotNull String subnetUuid) throws Exception {
        // Unlike listLayers, no startPage call comes first, so getDataTable wraps the list just as
        // the service returns it.
        return getDataTable(layerInfoService.listNodeByLayerAndSubnet(layerUuid, subnetUuid));
    }

    /**
     * 通过图层uuid和节点uuid获得关联的子网
     *
     * @param layerUuid
     * @param nodeUuid
     * @return TableDataInfo
     * @throws Exception
     */
    @GetMapping("/GET/layer/node/subnets")
    @ApiOperation("通过图层uuid和节点uuid获得关联的子网")
    public TableDataInfo listSubnetByLayerAndNode(@ApiParam("图层uuid") @NotNull String layerUuid,
                                                  @ApiParam("节点uuid") @NotNull String nodeUuid) throws Exception {
        // As with the node lookup, there is no paging setup here; both uuids are required and are
        // passed straight to the service.
        return getDataTable(layerInfoService.listSubnetByLayerAndNode(layerUuid, nodeUuid));
    }

    /**
     * 复制图层
     *
     * @return AjaxResult
     * @throws Exception
     */
    @PostMapping("/POST/copyLayer")
    @ApiOperation("复制图层")
    public AjaxResult copyLayer(@ApiParam("图层uuid") @NotNull String layerUuid, @ApiParam("图层名字") String layerName,
                                @ApiParam("组织机构") String branchLevel) throws Exception {
        // Only layerUuid carries @NotNull, so an omitted layerName or branchLevel reaches the
        // service as null.
        int result = layerInfoService.copyLayer(layerUuid,layerName,branchLevel);
        if(result == 0){
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "复制图层成功");
        }else {
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "复制图层失败");
        }
        return toAjax(result);
    }

    /**
     * 一键更新图层
     *
     * @return AjaxResult
     * @throws Exception
     */
    @PostMapping("/POST/updateLayerStatus")
    @ApiOperation("一键更新图层")
    public AjaxResult updateLayerStatus(@ApiParam("图层uuid") @NotNull String layerUuid) throws Exception{
      // The single uuid selects the layer to refresh; the result code feeds the business log and
      // toAjax in the same way as the other write handlers.
      int result = layerInfoService.updateLayerStatus(layerUuid);
        if(result == 0){
          logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "一键更新图层成功");
        }else {
          logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "一键更新图层失败");
        }
        return toAjax(result);
    }

    /**
     * 通过图层id获得相关的自定义域
     * @param layerUuid
     * @return TableDataInfo
     * @throws Exception
     */
    @GetMapping("/GET/layerUuid/zones")
    @ApiOperation("通过图层id获得相关的自定义域")
    public TableDataInfo listZone(@ApiParam("图层uuid") @NotNull String layerUuid) throws Exception {
        // No startPage call comes before this query either, so the zone list is returned unpaged
        // inside the table wrapper.
        return getDataTable(layerInfoService.listZone(layerUuid));
    }
}
