/*
 * Change notice row; Jackson writes createTime and lastUpdateTime as "yyyy-MM-dd HH:mm:ss" in
 * GMT+8 whatever the server's zone, and Lombok's @Data supplies accessors, equals and hashCode
 * over all fields.
 */
package com.valnevo.totems.legal.change.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.Data;

/** A change notice: who gets mail when the listed devices change (table legal_change_notice). */
@Data
public class LegalChangeNoticeEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * id is the numeric key, while uuid is the notice's other identifier.
     */
    private Integer id;
    private String uuid;
    private String noticeName;
    private String email;
    private String noticeDesc;
    private Integer status;
    private String createUser;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;
    private String lastUpdateUser;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date lastUpdateTime;
}
