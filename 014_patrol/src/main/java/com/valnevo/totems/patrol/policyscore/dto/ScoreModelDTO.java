/*
 * Plain Lombok holder for a model's name, desc_content, enabled flag (a string), id, created_user
 * and modified_user.
 */
package com.valnevo.totems.patrol.policyscore.dto;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class ScoreModelDTO {
    private String name;
    private String desc_content;
    private String enabled;
    private String created_user;
    private Integer id;
    private String modified_user;
}
