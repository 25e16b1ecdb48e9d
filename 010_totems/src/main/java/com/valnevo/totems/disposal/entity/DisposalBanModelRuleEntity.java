/*
 * Holds limits per device model: model number, vendor name, four capacity counts and an integer
 * rule code. The no-argument constructor leaves each capacity at 0, while the all-arguments
 * constructor overwrites those defaults, so passing null there gives null capacities.
 */
package com.valnevo.totems.disposal.entity;

import com.valnevo.totems.disposal.BaseEntity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import org.springframework.data.annotation.Id;

/**
 *
 *@ClassName: DisposalBanModelRuleEntity
 *@Description: 禁发在不同的设备型号上对应的规则
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class DisposalBanModelRuleEntity extends BaseEntity {

    /**
     * Changing this value makes earlier serialized copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 主键id
     */
    @Id
    private Integer id;
    /**
     * 设备型号
     */
    private String modelNumber;
    /**
     * 厂商
     */
    private String vendorName;
    /**
     * 对象容量
     */
    private Integer objectCapacity = 0;
    /**
     * 设备ip容量
     */
    private Integer ipCapacity = 0;
    /**
     * 对象组容量
     */
    private Integer objectGroupCapacity = 0;

    /**
     * 设备对象组ip容量
     */
    private Integer objectGroupIpCapacity = 0;

    /**
     * 不同型号下的禁发规则
     */
    private Integer banNodeRule;


}
