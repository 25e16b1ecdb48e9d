/*
 * Serializable record of a scoring mode: an id, a display name, a supplementary description, an
 * enabled flag held as text, and who created and last modified the mode and when. Swagger
 * annotations document the model and several of its fields for the API description. Lombok builds
 * equals, hashCode and toString from every field, and Jackson formats the two dates.
 */
package com.valnevo.totems.patrol.policyscore.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@ApiModel(value = "评分模式对象", description = "patrol_score_model评分模式表")
@EqualsAndHashCode
@ToString
public class ScoreModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;
    @ApiModelProperty(value = "页面显示")
    private String name;
    @ApiModelProperty(value = "补充描述")
    private String desc_content;
    /**
     * The flag is a String, not a boolean, so callers must compare against the text values "1" and
     * "0"; the setter stores any other string or null without checking it.
     */
    @ApiModelProperty(value = "1:有效；0:无效")
    private String enabled;
    /**
     * Both timestamps are written and parsed as year-month-day hour:minute:second in GMT+8,
     * independent of the JVM default zone.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date created_time;
    /**
     * Creator and modifier are kept as string ids rather than user objects, and nothing in this
     * class fills them in; the setters store whatever the caller passes.
     */
    @ApiModelProperty(value = "创建人id")
    private String created_user;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date modified_time;
    @ApiModelProperty(value = "修改人id")
    private String modified_user;

    public Integer getId() {
        return id;
    }

    /**
     * 获取页面显示
     */
    public String getName() {
        return name;
    }

    /**
     * 获取补充描述
     */
    public String getDesc_content() {
        return desc_content;
    }

    /**
     * 获取1:有效；0:无效
     */
    public String getEnabled() {
        return enabled;
    }

    public Date getCreated_time() {
        return created_time;
    }

    /**
     * 获取创建人id
     */
    public String getCreated_user() {
        return created_user;
    }

    public Date getModified_time() {
        return modified_time;
    }

    /**
     * 获取修改人id
     */
    public String getModified_user() {
        return modified_user;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    /**
     * 设置页面显示
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * 设置补充描述
     */
    public void setDesc_content(final String desc_content) {
        this.desc_content = desc_content;
    }

    /**
     * 设置1:有效；0:无效
     */
    public void setEnabled(final String enabled) {
        this.enabled = enabled;
    }

    public void setCreated_time(final Date created_time) {
        this.created_time = created_time;
    }

    /**
     * 设置创建人id
     */
    public void setCreated_user(final String created_user) {
        this.created_user = created_user;
    }

    public void setModified_time(final Date modified_time) {
        this.modified_time = modified_time;
    }

    /**
     * 设置修改人id
     */
    public void setModified_user(final String modified_user) {
        this.modified_user = modified_user;
    }

}
