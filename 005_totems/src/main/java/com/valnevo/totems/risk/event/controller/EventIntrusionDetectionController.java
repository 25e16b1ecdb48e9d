/*
 * Serves two POST endpoints over intrusion-detection records: one builds attack-chain trees around
 * a destination address, the other returns a paged list. Both turn the request's start and end
 * times into a "hour" or "day" type through getType and hand that type to the service with the
 * request. The tree endpoint links records by matching one record's source address to another's
 * destination, walking backwards from the destination. When a source IPv4 is given, the same
 * records are pruned, flattened and relinked forwards from that source. The static helpers mutate
 * the records' child lists in place, so the order in which they are called matters.
 */
package com.valnevo.totems.risk.event.controller;

import com.valnevo.totems.common.BaseRequest;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.risk.event.entity.clickhouse.EventIntrusionDetectionEntity;
import com.valnevo.totems.risk.event.request.EventIntrusionDetectionQueryRequest;
import com.valnevo.totems.risk.event.service.EventIntrusionDetectionService;
import com.valnevo.totems.risk.event.vo.EventIntrusionDetectionTreeVO;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import sun.net.util.IPAddressUtil;

@Api(tags = "入侵检测")
@RestController
@RequestMapping("${startPath}/event/intrusionDetection/")
public class EventIntrusionDetectionController {
    /**
     * Injected by Spring and used by both endpoints to fetch records for the chosen time type.
     */
    @Resource
    private EventIntrusionDetectionService eventIntrusionDetectionService;

    /**
     * 根据日志时间、目的IP查询所有关联树形对象
     * @param queryRequest
     * @return
     */
    @PostMapping("/getSrcInfoListByDstIP")
    public ReturnT getSrcInfoListByDstIP(@RequestBody EventIntrusionDetectionQueryRequest queryRequest){
        // Start and end time are required because getType needs both to pick the type.
        if(null == queryRequest || null == queryRequest.getStartTime() || null == queryRequest.getEndTime()){
            return new ReturnT(-1, "必要参数缺失！");
        }

        if(StringUtils.isAllBlank(queryRequest.getDstIpv4(), queryRequest.getDstIpv6())){
            return new ReturnT(-1, "目的ip不能为空！");
        }

        String dstIp;
        // IPv4 wins when both addresses are valid. An invalid IPv4 falls through to the IPv6
        // check, so dstIpv4 "abc" with a valid dstIpv6 still succeeds using the IPv6 address.
        if(queryRequest.getDstIpv4() != null && IPAddressUtil.isIPv4LiteralAddress(queryRequest.getDstIpv4())){
            dstIp = queryRequest.getDstIpv4();
        }else if(queryRequest.getDstIpv6() != null && IPAddressUtil.isIPv6LiteralAddress(queryRequest.getDstIpv6())){
            dstIp = queryRequest.getDstIpv6();
        }else{
            return new ReturnT(-1, "ip格式错误！");
        }

        // getType returns null only when a time is null, which was rejected above, so this check
        // cannot fail on this path.
        String type = getType(queryRequest.getStartTime(), queryRequest.getEndTime());
        if(StringUtils.isBlank(type)){
            return new ReturnT(-1, "事件参数异常！");
        }

        List<EventIntrusionDetectionTreeVO> listAll = eventIntrusionDetectionService.findListAll(type, queryRequest);
        // 首先组建全部树信息
        List<EventIntrusionDetectionTreeVO> treeVOList = buildTreeForDstIp(listAll, dstIp);

        // Without a source address the destination tree is returned unchanged.
        if(StringUtils.isBlank(queryRequest.getSrcIpv4())){
            return new ReturnT<>(treeVOList);
        }else{
            // 按照源ip二次处理树形结构
            String srcIp = queryRequest.getSrcIpv4();
            // 清除相同源ip后续树中的源ip（主要指为目的IP的时候）
            clearListBySrcIp(treeVOList, srcIp);
            // Repeated nodes collapse only as far as EventIntrusionDetectionTreeVO's equals and
            // hashCode treat them as equal.
            Set<EventIntrusionDetectionTreeVO> flatSet = new HashSet<>();
            // 把当前树形结构合并为一个list
            toFlatList(treeVOList, flatSet);
            // 重新组建新树结构
            List<EventIntrusionDetectionTreeVO> voList = new ArrayList<>(flatSet);
            // The result runs forwards: its roots are the records whose srcIpv4 equals srcIp.
            List<EventIntrusionDetectionTreeVO> result = buildTreeForSrcIp(voList, srcIp);
            return new ReturnT<>(result);
        }

    }

    public static void main(String[] args) {


        // Sample chains over several levels, where some sources are reached through more than one
        // branch, are printed as the tree for 192.168.2.22.
        List<EventIntrusionDetectionTreeVO> list = new ArrayList<>();
        //第一级
        list.add(new EventIntrusionDetectionTreeVO("192.168.1.22", null, "192.168.2.22", null,"HTTP攻击：暴力破解", 20));
        list.add(new EventIntrusionDetectionTreeVO("192.168.1.23", null, "192.168.2.22", null,"HTTP攻击：暴力破解", 50));

        //第二级
        list.add(new EventIntrusionDetectionTreeVO("192.168.3.10", null, "192.168.1.22", null,"HTTP攻击：暴力破解", 80));
        list.add(new EventIntrusionDetectionTreeVO("192.168.3.11", null, "192.168.1.23", null,"HTTP攻击：暴力破解", 50));
        list.add(new EventIntrusionDetectionTreeVO("192.168.3.12", null, "192.168.1.22", null,"HTTP攻击：暴力破解", 67));

        //第三级
        list.add(new EventIntrusionDetectionTreeVO("192.168.4.30", null, "192.168.3.10", null,"HTTP攻击：暴力破解", 45));
        list.add(new EventIntrusionDetectionTreeVO("192.168.4.31", null, "192.168.3.11", null,"HTTP攻击：暴力破解", 50));
        list.add(new EventIntrusionDetectionTreeVO("192.168.4.32", null, "192.168.3.12", null,"HTTP攻击：暴力破解", 23));

        //第四级
        list.add(new EventIntrusionDetectionTreeVO("192.168.5.1", null, "192.168.4.30", null,"HTTP攻击：暴力破解", 67));
        list.add(new EventIntrusionDetectionTreeVO("192.168.5.1", null, "192.168.4.31", null,"HTTP攻击：暴力破解", 50));
        list.add(new EventIntrusionDetectionTreeVO("192.168.5.1", null, "192.168.4.32", null,"HTTP攻击：暴力破解", 43));


        list.add(new EventIntrusionDetectionTreeVO("192.168.10.60", null, "192.168.3.10", null,"HTTP攻击：暴力破解", 50));
        list.add(new EventIntrusionDetectionTreeVO("192.168.20.70", null, "192.168.10.60", null,"HTTP攻击：暴力破解", 100));
        list.add(new EventIntrusionDetectionTreeVO("192.168.4.30", null, "192.168.20.70", null,"HTTP攻击：暴力破解", 23));



        // 其他树
        list.add(new EventIntrusionDetectionTreeVO("191.168.30.24", null, "192.168.2.22", null,"HTTP攻击：暴力破解", 50));
        list.add(new EventIntrusionDetectionTreeVO("190.168.40.20", null, "191.168.30.24", null,"HTTP攻击：暴力破解", 50));
        list.add(new EventIntrusionDetectionTreeVO("190.168.40.21", null, "191.168.30.24", null,"HTTP攻击：暴力破解", 100));
        list.add(new EventIntrusionDetectionTreeVO("190.168.40.22", null, "191.168.30.24", null,"HTTP攻击：暴力破解", 23));
        list.add(new EventIntrusionDetectionTreeVO("193.168.70.1", null, "190.168.40.20", null,"HTTP攻击：暴力破解", 50));
        list.add(new EventIntrusionDetectionTreeVO("193.168.70.1", null, "190.168.40.21", null,"HTTP攻击：暴力破解", 100));
        list.add(new EventIntrusionDetectionTreeVO("193.168.70.1", null, "190.168.40.22", null,"HTTP攻击：暴力破解", 23));
        list.add(new EventIntrusionDetectionTreeVO("199.168.12.10", null, "193.168.70.1", null,"HTTP攻击：暴力破解", 50));
        list.add(new EventIntrusionDetectionTreeVO("192.168.20.70", null, "199.168.12.10", null,"HTTP攻击：暴力破解", 100));
        list.add(new EventIntrusionDetectionTreeVO("192.168.5.1", null, "192.168.20.70", null,"HTTP攻击：暴力破解", 23));

        List<EventIntrusionDetectionTreeVO> result = buildTreeForDstIp(list, "192.168.2.22");
        // Circular reference detection is disabled so that a record shared by several branches is
        // written out in full each time instead of as a fastjson reference.
        System.out.println(JSONObject.toJSONString(result, SerializerFeature.PrettyFormat, SerializerFeature.DisableCircularReferenceDetect).replace("\\r\\n","\n"));
    }

    /**
     * Roots are every record whose IPv4 or IPv6 destination equals ip, and each root gets its
     * subtree. The returned nodes are the input objects themselves, with their child lists
     * overwritten.
     */
    private static List<EventIntrusionDetectionTreeVO> buildTreeForDstIp(List<EventIntrusionDetectionTreeVO> list, String ip){
        List<EventIntrusionDetectionTreeVO> resultList = new ArrayList<>();
        for(EventIntrusionDetectionTreeVO vo: list){
            if(ip.equals(vo.getDstIpv4()) || ip.equals(vo.getDstIpv6())){
                resultList.add(vo);
                forSetChildList(list, vo);
            }
        }
        return resultList;
    }

    private static void forSetChildList(List<EventIntrusionDetectionTreeVO> list, EventIntrusionDetectionTreeVO parent){
        // An identity-based set compares object references, so two distinct records with equal
        // fields are still told apart on the path.
        setChildListOnPath(list, parent, Collections.newSetFromMap(new IdentityHashMap<>()));
    }

    /**
     * Records already on the current path are not taken as children again, so loops in the chain end.
     */
    private static void setChildListOnPath(List<EventIntrusionDetectionTreeVO> list, EventIntrusionDetectionTreeVO parent, Set<EventIntrusionDetectionTreeVO> path){
        // The path holds the chain from the root to this node. Removing the parent at the end lets
        // a record appear again in a sibling branch, so only true cycles are cut. For A(src X, dst
        // Y) and B(src Y, dst X), A gets child B, but B cannot take A back because A is on the
        // path.
        path.add(parent);
        List<EventIntrusionDetectionTreeVO> tmpList = new ArrayList<>();
        for(EventIntrusionDetectionTreeVO vo: list){
            // A child is any record whose destination equals the parent's source, in IPv4 or IPv6.
            // A blank parent address is skipped so that a missing address never links records
            // together.
            if(((StringUtils.isNotBlank(parent.getSrcIpv4()) && parent.getSrcIpv4().equals(vo.getDstIpv4()))
                    || (StringUtils.isNotBlank(parent.getSrcIpv6()) && parent.getSrcIpv6().equals(vo.getDstIpv6()))) && !path.contains(vo)){
                tmpList.add(vo);
            }
        }

        // Records are shared between branches, so a record reached through several paths has its
        // child list reassigned on each visit and keeps the list from its last visit.
        parent.setChildList(tmpList);
        for(EventIntrusionDetectionTreeVO vo: tmpList){
            setChildListOnPath(list, vo, path);
        }
        path.remove(parent);
    }

    /**
     * 遍历树节点，把树形对象合并为一个List
     * @param list
     * @param flatSet
     */
    public static void toFlatList(List<EventIntrusionDetectionTreeVO> list, Set<EventIntrusionDetectionTreeVO> flatSet){
        if(list != null && list.size() > 0){
            for(EventIntrusionDetectionTreeVO vo: list){
                if(vo.getChildList() != null && vo.getChildList().size() > 0){
                    // A parent is copied before its child list is cleared so that the recursion
                    // below can still walk the original's children. A leaf has nothing left to
                    // walk, so it is cleared in place.
                    EventIntrusionDetectionTreeVO newTmp = new EventIntrusionDetectionTreeVO();
                    BeanUtils.copyProperties(vo, newTmp);
                    newTmp.setChildList(null);
                    flatSet.add(newTmp);
                    toFlatList(vo.getChildList(), flatSet);
                }else{
                    vo.setChildList(null);
                    flatSet.add(vo);
                }
            }
        }
    }

    /**
     * 删除相同源ip的子树
     */
    public static void clearListBySrcIp(List<EventIntrusionDetectionTreeVO> list, String srcIp){
        if(list != null && list.size() > 0){
            for(EventIntrusionDetectionTreeVO vo: list){
                // A matching node loses its children and the recursion stops there, so nothing
                // below it reaches the flattening step. Because nodes are shared, this clearing
                // holds in every branch where the node appears.
                if(vo.getSrcIpv4().equals(srcIp)){
                    vo.setChildList(new ArrayList<>());
                }else{
                    clearListBySrcIp(vo.getChildList(), srcIp);
                }
            }
        }
    }

    public static List<EventIntrusionDetectionTreeVO> buildTreeForSrcIp(List<EventIntrusionDetectionTreeVO> list, String srcIp){
        // Records are grouped by source IPv4 after dropping equal duplicates.
        Map<String, List<EventIntrusionDetectionTreeVO>> listMap = list.stream().distinct().collect(Collectors.groupingBy(EventIntrusionDetectionTreeVO::getSrcIpv4));
        // Each record's children are the records whose source equals its destination, meaning the
        // next hop forwards, or null when there are none. In the sample, record (3.10 to 1.22)
        // would get the record (1.22 to 2.22).
        list.forEach(vo -> vo.setChildList(listMap.get(vo.getDstIpv4())));
        return list.stream().filter(vo -> srcIp.equals(vo.getSrcIpv4())).collect(Collectors.toList());
    }

    /**
     * 事件查询分页列表
     * @param br
     * @return
     */
    @PostMapping(value = "/pageList")
    public ReturnT pageList(@RequestBody BaseRequest<EventIntrusionDetectionQueryRequest> br) {
        // The wrapper and its value are required. Missing times are caught below by getType
        // returning null.
        if (br == null || br.getVal() == null) {
            return new ReturnT(-1, "必要参数缺失");
        }

        EventIntrusionDetectionQueryRequest queryRequest = br.getVal();

        String type = getType(queryRequest.getStartTime(), queryRequest.getEndTime());
        if(StringUtils.isBlank(type)){
            return new ReturnT(-1, "时间范围参数异常！");
        }

        // Page and limit are passed through unchecked.
        PageInfo<EventIntrusionDetectionEntity> pageInfo = eventIntrusionDetectionService.pageList(type,queryRequest, br.getPage(), br.getLimit());

        return new ReturnT(pageInfo);
    }

    // 时间范围（秒），不超过一天为hour，否则为day
    private static final Long HOUR_TIME_RANGE = 24*60*60L;
    /**
     * getType orders the two times first, so the range is never negative and this lower bound
     * always holds.
     */
    private static final Long MIN_TIME_RANGE = 0L;
    /**
     * Returns null only if either time is null. Otherwise it returns "hour" for a range of at most
     * one day and "day" for anything longer.
     */
    private static String getType(Long startTime, Long endTiem){
        if(null != startTime && null != endTiem){
            Long start;
            Long end;
            // The times are swapped so that reversed input yields the same type.
            if(startTime > endTiem){
                start = endTiem;
                end = startTime;
            }else{
                start = startTime;
                end = endTiem;
            }
            Long timeRange = end - start;
            // For example, start 0 and end 86400 gives a range of 86400, which is "hour", while
            // start 1000 and end 90000 gives a range of 89000, which is "day".
            if(timeRange >= MIN_TIME_RANGE && timeRange <= HOUR_TIME_RANGE){
                return "hour";
            }else{
                return "day";
            }
        }

        return null;
    }
}
