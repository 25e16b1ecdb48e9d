/*
 * Maps a user id to its branchLevel; the tests give admin level 00.
 */
package com.valnevo.totems.patrol.policyscore.entity;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class UmsUserEntity {
    private String id;
    private String branchLevel;
}
